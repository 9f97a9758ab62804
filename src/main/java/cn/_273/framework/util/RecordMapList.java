/*
 * An ArrayList of RecordMap rows that adds no behavior of its own.
 */
package cn._273.framework.util;

import java.util.ArrayList;

public class RecordMapList extends ArrayList<RecordMap> {

    private static final long serialVersionUID = -7243072270532611268L;

}
