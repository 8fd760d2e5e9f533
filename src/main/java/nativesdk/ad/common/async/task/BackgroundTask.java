/*
 * Base for a task's background work: a Callable that keeps its input parameters.
 */
package nativesdk.ad.common.async.task;

import java.util.concurrent.Callable;

abstract class BackgroundTask<Params, Result> implements Callable<Result> {
    Params[] params;
}
