package renrovo.sports.whitelabel.viewmodels;

import com.renrovo.tdmf.TDMFMessage;

/**
 * Given a TDMF message fetched for it.
 */
public interface IOlympicsHomeMessageReceiver {
	void receiveTDMFMessage(TDMFMessage message);
}
