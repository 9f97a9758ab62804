/*
 * Rewrites the intent into the four extras the parent reads: title, article, img_url and url, all
 * built from the serialized broker. This must happen before super.onCreate, which reads those
 * extras immediately.
 */
package cn.zendalin.activity;

import android.os.Bundle;

import cn.zendalin.R;
import cn.zendalin.model.Broker;

/**
 * 分享经纪人：经纪人主页的链接（经纪人详情里的 share_url）连同姓名、所属门店和头像，
 * 像分享文章一样分享到微信好友、朋友圈或QQ好友。调用者只在有 share_url 时打开本页。
 */
public class SharedBrokerActivity extends SharedArticleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Broker broker = (Broker) getIntent().getSerializableExtra("broker");
		getIntent().putExtra("title", broker.getName() + " " + getString(R.string.agent_title))
				.putExtra("article", getString(R.string.agent_stores, broker.getDeptName()))
				.putExtra("img_url", broker.getPhoto())
				.putExtra("url", broker.getShareUrl());
		super.onCreate(savedInstanceState);
	}
}
