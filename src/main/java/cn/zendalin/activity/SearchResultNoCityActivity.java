package cn.zendalin.activity;

/**
 * 搜索页（SearchActivity）的结果页：与买车列表相同，接收 search_keywords、search_keywords_object 和
 * come_from_search；come_from_search 为 true 时以返回键代替城市标注。
 */
public class SearchResultNoCityActivity extends SearchResultActivity {
}
