/*
 * Callbacks that report a store jump's start, its failure with a result code, or its success.
 */
package nativesdk.ad.common.market;

public interface MarketJumpListener {
	public void onJumpToMarketStart();

	public void onJumpToMarketFail(int resultCode, String url, int clickCount);

	public void onJumpToMarketSuccess(String url, int clickCount);
}
