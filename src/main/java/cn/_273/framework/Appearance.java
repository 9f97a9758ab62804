/*
 * Holds process-wide look settings for navigation bars and content views in a lazily created
 * singleton. Framework.setAdapter passes it to the adapter's initAppearance. NavigationActivity
 * reads backgrounds, back and right button settings and bar height from it when it builds a bar or
 * sets content. A zero or null field means unset: NavigationActivity skips zero backgrounds and
 * replaces a zero height with 44.
 */
package cn._273.framework;

public class Appearance {
	private static Appearance instance = null;

	/**
	 * Applied to the bar only when nonzero; navBackgroundColor is applied after it, so a nonzero
	 * color replaces this resource background.
	 */
	private int navBackgroundResource = 0;
	/**
	 * Applied to content only when nonzero; a nonzero contentBackgroundColor is set afterwards and
	 * replaces it.
	 */
	private int contentBackgroundResource = 0;
	private int navBackgroundColor = 0;
	private int contentBackgroundColor = 0;
	private int navItemMinWidth = 0;
	private int navItemOffsetWidth = 0;
	private int navItemLeftMargin = 0;
	private int navItemRightMargin = 0;
	/**
	 * Text for the right item that NavigationActivity adds to each bar it builds.
	 */
	private CharSequence navRightButtonText = null;
	private int navRightButtonResource = 0;
	private int navBackButtonResource = 0;
	/**
	 * When true, the back item takes the title of the previous entry on the ActivityUtils stack;
	 * otherwise its text is empty.
	 */
	private boolean navBackButtonShowsTitle = false;
	/**
	 * Passed through DisplayUtils.px as the bar height; 0 makes NavigationActivity use 44 instead.
	 */
	private float navHeight = 0;
	/**
	 * Default used by activities that never call setNavigationBarHidden.
	 */
	private boolean navHidden = false;

	private int listRefreshView = 0;
	private int listLoadingMoreView = 0;
	private int webRefreshView = 0;
	private int webLoadingView = 0;

	private Appearance() {
	}

	/**
	 * Double-checked creation: the second null test inside the lock stops two threads that both
	 * saw null from each creating an instance.
	 */
	public static Appearance getInstance() {
		if (instance == null) {
			synchronized (Appearance.class) {
				if (instance == null) {
					instance = new Appearance();
				}
			}
		}
		return instance;
	}

	public int getNavBackButtonResource() {
		return navBackButtonResource;
	}

	public void setNavBackButtonResource(int navBackButtonResource) {
		this.navBackButtonResource = navBackButtonResource;
	}

	public int getNavRightButtonResource() {
		return navRightButtonResource;
	}

	public CharSequence getNavRightButtonText() {
		return navRightButtonText;
	}

	/**
	 * Sets resource and text together, so one call configures the right item NavigationActivity
	 * builds.
	 */
	public void setNavRightButtonResource(int navRightButtonResource,
			CharSequence navRightButtonText) {
		this.navRightButtonResource = navRightButtonResource;
		this.navRightButtonText = navRightButtonText;
	}

	public boolean isNavBackButtonShowsTitle() {
		return navBackButtonShowsTitle;
	}

	public void setNavBackButtonShowsTitle(boolean navBackButtonShowsTitle) {
		this.navBackButtonShowsTitle = navBackButtonShowsTitle;
	}

	public float getNavHeight() {
		return navHeight;
	}

	public void setNavHeight(float navHeight) {
		this.navHeight = navHeight;
	}

	public boolean isNavHidden() {
		return navHidden;
	}

	public void setNavHidden(boolean navHidden) {
		this.navHidden = navHidden;
	}

	public int getNavBackgroundResource() {
		return navBackgroundResource;
	}

	public void setNavBackgroundResource(int navBackgroundResource) {
		this.navBackgroundResource = navBackgroundResource;
	}

	public int getNavBackgroundColor() {
		return navBackgroundColor;
	}

	public void setNavBackgroundColor(int navBackgroundColor) {
		this.navBackgroundColor = navBackgroundColor;
	}

	public int getContentBackgroundResource() {
		return contentBackgroundResource;
	}

	public void setContentBackgroundResource(int contentBackgroundResource) {
		this.contentBackgroundResource = contentBackgroundResource;
	}

	public int getContentBackgroundColor() {
		return contentBackgroundColor;
	}

	public void setContentBackgroundColor(int contentBackgroundColor) {
		this.contentBackgroundColor = contentBackgroundColor;
	}

	public int getNavItemMinWidth() {
		return navItemMinWidth;
	}

	public void setNavItemMinWidth(int navItemMinWidth) {
		this.navItemMinWidth = navItemMinWidth;
	}

	public int getNavItemOffsetWidth() {
		return navItemOffsetWidth;
	}

	public void setNavItemOffsetWidth(int navItemSpaceWidth) {
		this.navItemOffsetWidth = navItemSpaceWidth;
	}
	
	public int getNavItemLeftMargin() {
		return navItemLeftMargin;
	}

	public void setNavItemLeftMargin(int navItemLeftMargin) {
		this.navItemLeftMargin = navItemLeftMargin;
	}

	public int getNavItemRightMargin() {
		return navItemRightMargin;
	}

	public void setNavItemRightMargin(int navItemRightMargin) {
		this.navItemRightMargin = navItemRightMargin;
	}

	public int getListRefreshView() {
		return listRefreshView;
	}

	public void setListRefreshView(int list_refresh_view) {
		this.listRefreshView = list_refresh_view;
	}

	public int getListLoadingMoreView() {
		return listLoadingMoreView;
	}

	public void setListLoadingMoreView(int listLoadingMoreView) {
		this.listLoadingMoreView = listLoadingMoreView;
	}

	public int getWebRefreshView() {
		return webRefreshView;
	}

	public void setWebRefreshView(int webRefreshView) {
		this.webRefreshView = webRefreshView;
	}

	public int getWebLoadingView() {
		return webLoadingView;
	}

	public void setWebLoadingView(int webLoadingView) {
		this.webLoadingView = webLoadingView;
	}
}
