/*
 * Plain data holder for one table row: an icon resource, a title with an optional title icon and
 * title value, a subtitle, a color, a count string and a clickable flag. Each constructor fills a
 * different subset of these fields and leaves the rest at their initial values. Getters and
 * setters read and write the fields directly with no checks, so callers get back exactly what was
 * passed in, including null.
 */
package cn.zendalin.widget.uitable.model;

public class BasicItem implements IListItem {

    /**
     * The int fields start at -1 and keep that value unless a constructor or setter assigns them.
     */
    private int mDrawable = -1;
    private int mTitleDrawable = -1;
    /**
     * String fields start empty rather than null, but a constructor that is passed null stores
     * null.
     */
    private String mTitle = "";
    private String mTitleValue = "";
    private String mSubtitle = "";
    private int mColor = -1;
    /**
     * mCount has no initializer, so it is null unless a count constructor or setCount sets it.
     */
    private String mCount;

    /**
     * Rows are clickable by default, and only the two constructors taking a clickable flag or
     * setClickable change that.
     */
    private boolean mClickable = true;
    
    public BasicItem(int _drawable, String _title, String _subtitle) {
        mDrawable = _drawable;
        mTitle = _title;
        mSubtitle = _subtitle;
    }
    
    public BasicItem(int _drawable, String _title, String _subtitle, int _color) {
        mDrawable = _drawable;
        mTitle = _title;
        mSubtitle = _subtitle;
        mColor = _color;
    }

    public BasicItem(int _drawable, String _title, String _subtitle, String _count) {
        mDrawable = _drawable;
        mTitle = _title;
        mSubtitle = _subtitle;
        mCount = _count;
    }

    public BasicItem(int _drawable, String _title, String _subtitle, String _count, int _color) {
        mDrawable = _drawable;
        mTitle = _title;
        mSubtitle = _subtitle;
        mColor = _color;
        mCount = _count;
    }

    /**
     * Only the title is set here, so the drawables and color stay -1 and the count stays null.
     */
    public BasicItem(String _title) {
        mTitle = _title;
    }

    public BasicItem(String _title, int _titleDrawable) {
        mTitle = _title;
        mTitleDrawable = _titleDrawable;
    }

    public BasicItem(String _title, String _subtitle) {
        mTitle = _title;
        mSubtitle = _subtitle;
    }
    
    public BasicItem(String _title, String _subtitle, int _color) {
        mTitle = _title;
        mSubtitle = _subtitle;
        mColor = _color;
    }
    
    public BasicItem(String _title, String _subtitle, String _count) {
        mTitle = _title;
        mSubtitle = _subtitle;
        mCount = _count;
    }

    public BasicItem(String _title, String _subtitle, String _count, boolean _clickable) {
        mTitle = _title;
        mSubtitle = _subtitle;
        mCount = _count;
        mClickable = _clickable;
    }

    public BasicItem(String _title, String _subtitle, String _count, int _color) {
        mTitle = _title;
        mSubtitle = _subtitle;
        mCount = _count;
        mColor = _color;
    }

    public BasicItem(String _title, String _subtitle, boolean _clickable) {
        mTitle = _title;
        mSubtitle = _subtitle;
        mClickable = _clickable;
    }
    
    /**
     * afterTitle decides where the second string goes: true stores it as mTitleValue and leaves
     * mSubtitle empty, false does the reverse. For example, ("A", true, "5", c) gives title value
     * "5" and subtitle "".
     */
    public BasicItem(String _title, boolean afterTitle, String _subtitle, int _titlecolor) {
        mTitle = _title;
        if (afterTitle) {
            mTitleValue = _subtitle;
        } else {
            mSubtitle = _subtitle;
        }
        // _titlecolor goes into the same mColor field that the other constructors use.
        mColor = _titlecolor;
    }

    public int getDrawable() {
        return mDrawable;
    }

    public void setDrawable(int drawable) {
        mDrawable = drawable;
    }

    public int getTitleDrawable() {
        return mTitleDrawable;
    }

    public void setTitleDrawable(int titleDrawable) {
        mTitleDrawable = titleDrawable;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitleValue() {
        return mTitleValue;
    }

    public void setTitleValue(String titleValue) {
        mTitleValue = titleValue;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String summary) {
        mSubtitle = summary;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int mColor) {
        this.mColor = mColor;
    }

    @Override
    public boolean isClickable() {
        return mClickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    /**
     * @return the mCount
     */
    public String getCount() {
        return mCount;
    }

    /**
     * @param mCount
     *            the mCount to set
     */
    public void setCount(String mCount) {
        this.mCount = mCount;
    }

}
