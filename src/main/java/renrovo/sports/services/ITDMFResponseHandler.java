package renrovo.sports.services;

/**
 * Told the state of a TDMF feed as it loads.
 */
public interface ITDMFResponseHandler {
	void onTDMFLoading();

	void onTDMFLoaded();

	void onTDMFEmpty();

	void onTDMFError();
}
