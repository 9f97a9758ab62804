/*
 * Binds buyer-review rows, reusing views through a ViewHolder in the row tag. Each row gets the
 * mobile number, a good or bad review icon, the time, the text and the joined tags. The content,
 * tag and broker views are shown or hidden on every bind, so recycled rows never keep an earlier
 * row's visibility. setDatas only swaps the list reference.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.Comment;
import cn.zendalin.model.Tag;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

/**
 * 评价列表：评价人手机、好评或差评、时间、内容和标签；门店的评价列表(isShowBroker)还显示被评价的经纪人
 */
public class BrokerCommentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Comment> datas;
	private boolean isShowBroker;

	public BrokerCommentAdapter(Context context, ArrayList<Comment> datas) {
		this(context, datas, false);
	}

	public BrokerCommentAdapter(Context context, ArrayList<Comment> datas, boolean isShowBroker) {
		this.context = context;
		this.datas = datas;
		this.isShowBroker = isShowBroker;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_broker_comment, null);
			holder = new ViewHolder();
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.ivComment = (ImageView) convertView.findViewById(R.id.iv_comment);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.tvBroker = (TextView) convertView.findViewById(R.id.tv_broker);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Comment comment = datas.get(position);
		holder.tvPhone.setText(comment.getMobile());
		// is_bad 为 1 是差评，其余为好评
		holder.ivComment.setImageResource(comment.getIsBed() == 1 ? R.drawable.bed_comment : R.drawable.good_comment);
		holder.tvTime.setText(Utils.getStandardDate(comment.getCreateTime(), false));
		holder.tvContent.setText(comment.getContent());
		// An empty review text hides the content line entirely, rather than leaving a blank line.
		holder.tvContent.setVisibility(TextUtils.isEmpty(comment.getContent()) ? View.GONE : View.VISIBLE);

		StringBuilder tags = new StringBuilder();
		// A null tag list is treated like an empty one, so the tag line is hidden.
		if (comment.getTags() != null) {
			for (Tag tag : comment.getTags()) {
				// Tags are joined by two spaces with no separator before the first. For example,
				// ["A", "B"] becomes "A  B".
				tags.append(tags.length() == 0 ? "" : "  ").append(tag.getTag_content());
			}
		}
		holder.tvTag.setText(tags);
		// The visibility follows the built text, so a review whose tags are all missing hides the
		// line.
		holder.tvTag.setVisibility(tags.length() == 0 ? View.GONE : View.VISIBLE);

		// The broker name is shown only on store-wide lists. Both branches reset the visibility,
		// because row views are recycled.
		if (isShowBroker) {
			holder.tvBroker.setText(context.getString(R.string.dept_broker, comment.getBroker()));
			holder.tvBroker.setVisibility(View.VISIBLE);
		} else {
			holder.tvBroker.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 只换列表引用，调用者随后 notifyDataSetChanged
	 */
	public void setDatas(ArrayList<Comment> datas) {
		this.datas = datas;
	}

	private final class ViewHolder {
		TextView tvPhone;
		ImageView ivComment;
		TextView tvTime;
		TextView tvContent;
		TextView tvTag;
		TextView tvBroker;
	}
}
