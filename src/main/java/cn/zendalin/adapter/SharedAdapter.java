package cn.zendalin.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class SharedAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate()  {
		super.onCreate();

		// hide the pop up animation
		disablePopUpAnimation();

	}

}
