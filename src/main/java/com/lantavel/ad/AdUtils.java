/*
 * A final class that declares no members and adds no behaviour.
 */
package com.lantavel.ad;

public final class AdUtils {
}
