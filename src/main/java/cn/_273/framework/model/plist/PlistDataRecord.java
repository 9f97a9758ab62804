/*
 * Describes one list row read from a plist. The map constructor passes the map to DataRecord and
 * then calls build, which parses the public string fields into visibility, radio and height
 * macros, a height mode, and action lists. Each action list comes from a string of property=param
 * pairs: data acts on the cell's root view, and the i-th datas entry on the view tagged i+1.
 * updateItem applies static actions, whose params are literal values, when no data record is
 * given, and dynamic actions, whose params name record properties, when one is given.
 */
package cn._273.framework.model.plist;

import android.view.View;
import android.widget.TextView;

import cn._273.framework.Framework;
import cn._273.framework.model.DataRecord;
import cn._273.framework.util.NSIndexPath;
import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.ObjectReflector;
import cn._273.framework.util.RecordMap;
import cn._273.framework.view.EventUtils;
import cn._273.framework.view.ViewUtils;
import cn._273.framework.widget.DataListViewItem;

import java.util.ArrayList;
import java.util.Arrays;

public class PlistDataRecord extends DataRecord implements Plistable {

	/**
	 * Chooses how getItemHeight derives a height: NONE gives -1, CONSTANT a parsed number, DYNAMIC
	 * a macro evaluated on the record, and AUTO, MAX and SUM combine the items flagged in
	 * mItemAutoHeights.
	 */
	private static enum ItemHeightMode {
		NONE(0), CONSTANT(1), AUTO(2), MAX(3), SUM(4), DYNAMIC(5),;

		private int value = 0;

		private ItemHeightMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * One property=param pair; the operator is applied to the value before it is written to the
	 * view.
	 */
	private class ItemAction {
		public String property;
		public String param;
		public PlistOperator operator;

		/**
		 * Without a record, the literal param is the value; with one, param names a property read
		 * from the record by reflection. The value then passes through the operator, the
		 * PlistCompatiblor name mapping and the adapter's formatter. The first setter that accepts
		 * it writes it: built-in keys, then the adapter, then a reflected setter on the view, and
		 * finally a value stored on the view under the key.
		 */
		public void updateView(View view, Object dataRecord) {
			if (property != null) {
				Object value = param;
				if (dataRecord != null) {
					value = ObjectReflector.get(dataRecord, param);
				}

				if (value != null) {
					// NOT flips only a Boolean, and MINUS negates only an Integer, Float or
					// Double; other types pass through unchanged, and a null value skips the
					// operator.
					switch (operator) {
					case NOT:
						if (value instanceof Boolean) {
							value = !(Boolean) value;
						}
						break;
					case MINUS:
						if (value instanceof Integer) {
							value = -(Integer) value;
						} else if (value instanceof Float) {
							value = -(Float) value;
						} else if (value instanceof Double) {
							value = -(Double) value;
						}
						break;
					default:
						break;
					}
				}

				// Renames hidden, title and on to visibility, text and checked; e.g. hidden true
				// becomes visibility INVISIBLE.
				PlistCompatiblor.PlistEntry entry = PlistCompatiblor.getCompatibleItemEntry(property, value);

				if (Framework.getAdapter() != null) {
					Object nv = Framework.getAdapter().formatValue(property, param, value);
					// A null from formatValue keeps the mapped value.
					if (nv != null) {
						entry.value = nv;
					}
				}

				boolean result = setValueForUndefinedKeyToView(view, entry.field, param, entry.value);

				if (!result) {
					if (Framework.getAdapter() != null) {
						result = Framework.getAdapter().updateView(view, entry.field, entry.value);
					}

					if (!result) {
						result = ObjectReflector.set(view, entry.field, entry.value);
						if (!result) {
							ViewUtils.setValueForUndefinedKey(view, entry.field, entry.value);
						}
					}
				}
			}
		}

		/**
		 * Handles the keys this class knows and returns false for any other, which sends
		 * updateView down its fallback chain.
		 */
		private boolean setValueForUndefinedKeyToView(View view, String key, String param, Object value) {
			boolean ret = true;
			if (key.equals("valueKey") || key.equals("textKey")) {
				ViewUtils.setValueForUndefinedKey(view, key, value);
			} else if (key.equals("value")) {
				ViewUtils.setValueForUndefinedKey(view, key, value);
				// A value read from a record usually differs from its param, so the property name
				// is also kept under valueKey: param "price" with value 12 stores 12 and valueKey
				// "price". A static action's value is normally the param itself, so no valueKey is
				// stored.
				if ((param != null) && (!param.equals(value))) {
					ViewUtils.setValueForUndefinedKey(view, "valueKey", param);
				}
			} else if (key.equals("text")) {
				((TextView) view).setText(ObjectConvertor.stringValue(value));
				// The view is cast to TextView, so a text action must target one. As with value, a
				// value taken from a record also keeps its property name, here under textKey.
				if ((param != null) && (!param.equals(value))) {
					ViewUtils.setValueForUndefinedKey(view, "textKey", param);
				}
			} else if (key.equals("visibility")) {
				view.setVisibility(ObjectConvertor.intValue(value));
			} else if (key.startsWith("_")) {
				RecordMap params = (RecordMap) ViewUtils.getValueForUndefinedKey(view, "params");
				if (params == null) {
					params = new RecordMap();
					ViewUtils.setValueForUndefinedKey(view, "params", params);
				}
				String pk = key.substring(1);
				params.put(pk, value);
			} else if (EventUtils.isClickEvent(key)) {
				EventUtils.registerClickEvent(view, key, value);
			} else {
				ret = false;
			}
			return ret;
		}
	}

	private class ItemActions {
		private ArrayList<ItemAction> mStaticActions = new ArrayList<ItemAction>();
		private ArrayList<ItemAction> mDynamicActions = new ArrayList<ItemAction>();

		/**
		 * Splits the string on "&" into pieces and each piece on "=" into property and param. A
		 * piece without exactly one "=" becomes a text action with the whole piece as its param,
		 * so "hidden=x&Title" gives (hidden, x) and (text, Title) before the macro check.
		 */
		public ItemActions(String action) {
			PlistOperator operator = PlistOperator.NONE;
			String[] actions = action.split("&");
			for (int i = 0; i < actions.length; i++) {
				action = actions[i];
				String property;
				String param;
				{
					String[] arr = action.split("=");
					if (arr.length == 2) {
						property = arr[0];
						param = arr[1];
					} else {
						property = "text";
						param = action;
					}
				}
				boolean isDynamicAction = false;
				{
					// A param that PlistMacro reads as a macro makes the action dynamic: the param
					// becomes the macro's property name and the operator the macro's operator.
					// Otherwise the action is static and keeps the literal.
					PlistMacro macro = new PlistMacro(param);
					if (macro.property != null) {
						isDynamicAction = true;
						operator = macro.operator;
						param = macro.property;
					}
				}

				ItemAction act = new ItemAction();
				act.property = property;
				act.param = param;
				act.operator = operator;

				if (isDynamicAction) {
					mDynamicActions.add(act);
				} else {
					mStaticActions.add(act);
				}
			}
		}

		public void updateStaticItemsForView(View view) {
			for (ItemAction action : mStaticActions) {
				action.updateView(view, null);
			}
		}

		public void updateDynamicItemsForView(View view, Object dataRecord) {
			for (ItemAction action : mDynamicActions) {
				action.updateView(view, dataRecord);
			}
		}

		/**
		 * Reapplies only the dynamic text actions; getItemHeight uses this on views flagged for
		 * auto height.
		 */
		public void updateAutosizeItemsForView(View view, Object dataRecord) {
			for (ItemAction action : mDynamicActions) {
				if (action.property.equals("text")) {
					action.updateView(view, dataRecord);
				}
			}
		}
	}

	/**
	 * Macros built by build from visible, value and height; each stays null when its source field
	 * is null.
	 */
	private PlistMacro mItemVisibleMacro;
	private PlistMacro mItemRadioMacro;
	private float mItemHeight;
	private ItemHeightMode mItemHeightMode;
	private PlistMacro mItemHeightMacro;
	/**
	 * Flag i marks the datas view tagged i+1 as part of the combined height; the array matches
	 * datas in size and is null when datas is empty.
	 */
	private boolean[] mItemAutoHeights;
	/**
	 * mItemAction comes from data and acts on the cell's root view; mItemActions holds one list
	 * per datas entry, in datas order.
	 */
	private ItemActions mItemAction;
	private ArrayList<ItemActions> mItemActions;

	/**
	 * Raw plist strings that build parses; later changes have no effect until build runs again.
	 */
	public String id;
	public String cell;
	public String height;
	public String visible;
	public String value;
	public String data;
	public ArrayList<String> datas;

	public PlistDataRecord() {
		super();
	}

	/**
	 * build must run after the fields are filled, which is why it follows super(map).
	 */
	public PlistDataRecord(RecordMap map) {
		super(map);
		this.build();
	}

	/**
	 * Names ending in "Cell" are converted by PlistCompatiblor, e.g. "ImageTextCell" becomes
	 * "listitem_image_text". Other names pass through unchanged, and a null cell gives null.
	 */
	public String getItemName() {
		String name = cell;
		name = PlistCompatiblor.getCompatibleItemName(name);
		return name;
	}

	/**
	 * Returns -1 when no height applies: mode NONE, or any mode other than CONSTANT with a null
	 * record. CONSTANT returns the parsed number even without a record.
	 */
	public float getItemHeight(DataListViewItem cell, Object dataRecord) {
		float ret = -1.0f;
		if (mItemHeightMode == ItemHeightMode.NONE) {
			return ret;
		}
		if (mItemHeightMode == ItemHeightMode.CONSTANT) {
			ret = mItemHeight;
		} else {
			if (dataRecord == null) {
				return ret;
			}
			if (mItemHeightMode == ItemHeightMode.DYNAMIC) {
				ret = mItemHeightMacro.parseFloat(dataRecord);
			} else {
				// For AUTO and MAX, keeps the largest per-item height; for SUM, adds them. Only
				// items flagged in mItemAutoHeights count, and each first has its text refilled
				// from the record.
				ret = 0.0f;
				// The bound is datas.size() only when flags exist, so a row without datas runs no
				// iterations.
				for (Integer i = 0, n = (mItemAutoHeights != null) ? datas.size() : 0; i < n; i++) {
					if (mItemAutoHeights[i]) {
						View view = cell.getByTag(i + 1);
						if (view != null) {
							ItemActions actions = mItemActions.get(i);
							actions.updateAutosizeItemsForView(view, dataRecord);
							float height = 0.0f;
							switch (mItemHeightMode) {
							case AUTO:
							case MAX:
								ret = Math.max(ret, height);
								break;
							case SUM:
								ret += height;
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	public boolean getItemVisible(Object dataRecord) {
		boolean ret = true;
		// A row is visible unless its visible macro evaluates false for the record.
		if (mItemVisibleMacro != null) {
			ret = mItemVisibleMacro.parseBoolean(dataRecord);
		}
		return ret;
	}

	/**
	 * A null record applies static actions with their literal values; a record applies dynamic
	 * actions evaluated against it. Root view actions run first, then datas entry i on the view
	 * tagged i+1; if a tagged view is missing, that entry is skipped.
	 */
	public void updateItem(DataListViewItem cell, Object dataRecord) {
		Integer n = (mItemActions != null) ? mItemActions.size() : 0;
		if (dataRecord != null) {
			if (mItemRadioMacro != null) {
			}
			if (mItemAction != null) {
				mItemAction.updateDynamicItemsForView(cell.getView(), dataRecord);
			}
			for (Integer i = 0; i < n; i++) {
				View view = cell.getByTag(i + 1);
				if (view != null) {
					ItemActions actions = mItemActions.get(i);
					actions.updateDynamicItemsForView(view, dataRecord);
					if (mItemAutoHeights[i]) {
					}
				}
			}
		} else {
			if (mItemAction != null) {
				mItemAction.updateStaticItemsForView(cell.getView());
			}
			for (Integer i = 0; i < n; i++) {
				View view = cell.getByTag(i + 1);
				if (view != null) {
					ItemActions actions = mItemActions.get(i);
					actions.updateStaticItemsForView(view);
				}
			}
		}
	}

	public void selectItem(DataListViewItem cell, Object dataRecord) {
	}

	/**
	 * Height is parsed in order: a macro gives DYNAMIC, a number gives CONSTANT, and anything else
	 * is read as the keyword auto, max or sum with an optional colon and comma-separated tag list.
	 */
	public void build() {
		int nItem = 0;
		if (datas != null) {
			nItem = datas.size();
		}
		if (nItem > 0) {
			mItemActions = new ArrayList<ItemActions>();
			for (int i = 0; i < nItem; i++) {
				String itemAction = datas.get(i);
				ItemActions actions = new ItemActions(itemAction);
				mItemActions.add(actions);
			}

			// Every item starts unflagged; only the height keyword parsing below sets flags.
			mItemAutoHeights = new boolean[nItem];
			Arrays.fill(mItemAutoHeights, false);
		}

		if (data != null) {
			mItemAction = new ItemActions(data);
		}

		if (visible != null) {
			mItemVisibleMacro = new PlistMacro(visible);
		}

		if (value != null) {
			mItemRadioMacro = new PlistMacro(value);
		}

		// Defaults, kept when height is null or cannot be parsed.
		mItemHeight = -1.0f;
		mItemHeightMode = ItemHeightMode.NONE;

		if (height != null) { // [constant|auto|max|sum(:<tag, ...>)]
			mItemHeightMacro = new PlistMacro(height);
			if (mItemHeightMacro.property != null) {
				mItemHeightMode = ItemHeightMode.DYNAMIC;
			} else {
				// Float.parseFloat throws for keywords such as "auto", which sends control to the
				// keyword branch.
				try {
					mItemHeight = Float.parseFloat(height);
					mItemHeightMode = ItemHeightMode.CONSTANT;
				}
				catch (Exception e) {
					mItemHeight = -1.0f;

					// The do/while(false) lets break abandon parsing of malformed input with the
					// mode left at NONE, e.g. a height with more than one colon. An unknown
					// keyword also leaves NONE, but its tags are still flagged.
					do {
						String tags = null;
						String mode = null;
						String[] sarr = height.split(":");
						if (sarr.length == 1) {
							mode = height;
						} else if (sarr.length == 2) {
							mode = sarr[0];
							tags = sarr[1];
						} else {
							break;
						}

						if (mode != null) {
							if (mode.equals("auto")) {
								mItemHeightMode = ItemHeightMode.AUTO;
							} else if (mode.equals("max")) {
								mItemHeightMode = ItemHeightMode.MAX;
							} else if (mode.equals("sum")) {
								mItemHeightMode = ItemHeightMode.SUM;
							}
						} else {
							break;
						}

						// Example: "sum:0,2" with three datas entries sets mode SUM and flags
						// items 0 and 2, the views tagged 1 and 3. Tags outside 0 to nItem-1 are
						// ignored, and a tag that is not a plain integer makes parseInt throw out
						// of build. Without a tag list, every item is flagged.
						if (tags != null) {
							sarr = tags.split(",");
							for (String tag : sarr) {
								int i = Integer.parseInt(tag);
								if (i >= 0 && i < nItem) {
									mItemAutoHeights[i] = true;
								}
							}
						} else {
							if (mItemAutoHeights != null) {
								Arrays.fill(mItemAutoHeights, true);
							}
						}
					} while (false);
				}
			}
		}
	}

	/**
	 * A single record is its own visible data and its own entry at any index path.
	 */
	@Override
	public Object visibleDataForRecord(Object dataRecord) {
		return this;
	}

	@Override
	public PlistDataRecord recordAtIndexPath(NSIndexPath indexPath) {
		return this;
	}

}
