package cn.zendalin.manager;

import android.content.Context;

/**
 * Base for managers that need an Android Context; the context is held as given and may be replaced
 * later through setContext.
 */
public class BaseMgr {
	
	private Context context ;
	
	public BaseMgr(Context context){
		this.context = context ;
	}
	
	

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}



	/**
	 * @param context the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	
	
}
