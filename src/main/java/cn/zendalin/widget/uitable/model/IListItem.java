/*
 * Contract for table rows exposing a readable and writable clickable flag.
 */
package cn.zendalin.widget.uitable.model;

public interface IListItem {

    boolean isClickable();

    void setClickable(boolean clickable);
}
