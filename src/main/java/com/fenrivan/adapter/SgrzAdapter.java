/*
 * Lists SgrzInfo entries, each row showing the poster's avatar, name, content, a shortened add
 * time, a grid of attached images and the comments loaded for that entry. getView fills the plain
 * fields and hands the image paths to initInfoImages, which builds a PicAdapter for the row's
 * grid. It then starts a request through getmessagecomment, whose reply fills a CommentAdapter for
 * the row's comment list. Rows are recycled while requests are still pending, so the comment
 * list's tag records which entry it belongs to. Taps on the "more" icon go to the Callback with
 * the row position.
 */
package com.fenrivan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrivan.DHCCApp;
import com.fenrivan.R;
import com.fenrivan.ViewPicActivity;
import com.fenrivan.bean.SgrzInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.Utils;
import com.fenrivan.view.MyGridView;
import com.fenrivan.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//日志
public class SgrzAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the owner must call notifyDataSetChanged after changing it.
	 */
	private List<SgrzInfo> fbInfoList;
	private Context con;
	private LayoutInflater mInflater = null;
    private Callback mCallback;
    /**
     * Used only in getmessagecomment, to look up the comment request URL.
     */
    private Constants Constants = new Constants();
	/**
	 * Overwritten by every initInfoImages call, so it holds only the adapter of the grid built
	 * most recently.
	 */
	private PicAdapter picAdapter;

	/**
	 * Implemented by the owner to handle taps on a row's "more" icon; getView passes the tapped
	 * view and the row position.
	 */
	public interface Callback{
		void click(View v, int position);
	}

    private final class CommentViewHolder {
        public TextView comment;
    }

    /**
     * 图片适配器
     */
    private class PicAdapter extends BaseAdapter{
    	private ArrayList<String> list;
    	private LayoutInflater mInflater = null;

		public PicAdapter(Context con,ArrayList<String> list){
			this.list = list;
			mInflater = LayoutInflater.from(con);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint({"InflateParams", "SdCardPath"})
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PicViewHolder holder;
			if(convertView == null){
				holder = new PicViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_sgrz_item, null);
				holder.img = (ImageView)convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			}else{
				holder = (PicViewHolder)convertView.getTag();
			}
			// An empty path hides the cell. Otherwise the path is appended to DHCCApp.getWeburl()
			// to form the address Glide loads.
			if(TextUtils.isEmpty(getItem(position))){
				holder.img.setVisibility(View.GONE);
			}else{
				holder.img.setVisibility(View.VISIBLE);
				Glide.with(con).load(DHCCApp.getWeburl()+getItem(position)).into(holder.img);
			}
			return convertView;
		}

    }

    private final class PicViewHolder{
    	public ImageView img;
    }

    /**
     * 栏目评论信息适配器
     */
    private class CommentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
    	private ArrayList<String> list;

        public CommentAdapter(Context context, ArrayList<String> list) {
            this.list = list;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder = null;
            if (convertView == null) {
                holder = new CommentViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_rizhicomment, null);
                holder.comment = (TextView) convertView.findViewById(R.id.tv_comm);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            // Each item is a ready-made line, as built in getmessagecomment in the form username +
            // "评论:" + title.
            holder.comment.setText(list.get(position));
 			return convertView;
		}

	}

	public SgrzAdapter(List<SgrzInfo> fbInfoList, Context con ,Callback mCallback) {
		this.mCallback = mCallback;
		this.fbInfoList = fbInfoList;
		this.con = con;
		// 创建视图容器并设置上下文
		this.mInflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return fbInfoList.size();
	}

	@Override
	public SgrzInfo getItem(int position) {
		return fbInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // 获得试图容器
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_sgrz, null);
            holder.feed = (ImageView) convertView.findViewById(R.id.iv_feed);
            holder.more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.title = (TextView) convertView.findViewById(R.id.tv_feedComent);
            holder.info = (TextView) convertView.findViewById(R.id.tv_feedAddTime);
            holder.gv_img = (MyGridView) convertView.findViewById(R.id.gv_img);
			holder.comment = (MyListView) convertView.findViewById(R.id.lv_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on every bind, so a recycled row reports its current position, not
        // the one it was first built for.
        holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.click(v, position);
			}
		});

        holder.name.setText(fbInfoList.get(position).username);
        holder.title.setText(fbInfoList.get(position).content);
        // Only the first 10 characters are shown, so a 19-character value is cut to 10. A value of
        // 10 characters or fewer is shown whole.
        String time = fbInfoList.get(position).add_time;
		if(time.length()>10){
			holder.info.setText(fbInfoList.get(position).add_time.substring(0,10));
		}else {
			holder.info.setText(fbInfoList.get(position).add_time);
		}

		// An avatar that is empty or the literal string "null" clears the image view, so a
		// recycled row does not keep the previous poster's picture.
		if(!TextUtils.isEmpty(fbInfoList.get(position).avatar)&&!fbInfoList.get(position).avatar.equals("null")){
			Glide.with(con).load(DHCCApp.getWeburl()+fbInfoList.get(position).avatar).into(holder.feed);
		}else{
			Glide.clear(holder.feed);
		}
        // The literal "null" is treated like an empty path and hides the whole image grid.
        if(fbInfoList.get(position).img_path.equals("null")||TextUtils.isEmpty(fbInfoList.get(position).img_path)){
			holder.gv_img.setVisibility(View.GONE);
		}else{
			holder.gv_img.setVisibility(View.VISIBLE);
			initInfoImages(holder.gv_img,fbInfoList.get(position).img_path);
		}

		//根据ID获得评论信息，传进适配器
		holder.comment.setVisibility(View.GONE);
		// The list was hidden just above, so a recycled row does not show the previous entry's
		// comments while this entry's request is pending. The reply decides whether the list is
		// shown again.
		getmessagecomment(fbInfoList.get(position).newid,holder.comment);

        return convertView;
    }

	/**
	 * Requests the comments of one entry and binds them into the given list view. usedData builds
	 * the body {"MessageID": newid}, and praseData handles the reply. The tag is written first
	 * because praseData compares against it: if the row was rebound to another entry before the
	 * reply arrives, the reply is dropped.
	 */
	private void getmessagecomment(final String newid, final MyListView comment) {
		comment.setTag(newid);
		new Utils.postPackeddata(Constants.getURL_GETMESSAGECOMMENT(),DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("MessageID",newid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				if(!TextUtils.equals(newid, (CharSequence) comment.getTag())){
					return;
				}
				try {
					int success = jsonObject.getInt("returncode");
                    // Code 1 means no comments: the list is hidden. Other codes but 0 leave it as it was.
                    if(success == 1){
                        comment.setVisibility(View.GONE);
                    }else if(success == 0){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        ArrayList<String> ss = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++){
                            String username = jsonArray.getJSONObject(i).getString("UserName");
                            String comment = jsonArray.getJSONObject(i).getString("Title");
                            String role = jsonArray.getJSONObject(i).getString("MessageID");
                            // Only elements whose MessageID equals newid become lines. For
                            // example, a reply of three items where one matches yields a single
                            // line, UserName + "评论:" + Title.
                            if(role.equals(newid)){
                                String strcomment = username + "评论:" + comment;
                                ss.add(strcomment);
                            }
                        }
                        // When no element matches, the list stays hidden. Otherwise a new
                        // CommentAdapter is set, and CommonUtils.setListViewHeightBasedOnChildren
                        // sizes the list from its children.
                        if(ss == null || ss.size() == 0){
							comment.setVisibility(View.GONE);
						}else {
							comment.setVisibility(View.VISIBLE);
							CommentAdapter adapter = new CommentAdapter(con, ss);
							comment.setAdapter(adapter);
							CommonUtils.setListViewHeightBasedOnChildren(comment);
						}
                    }
				} catch (JSONException e) {
					// A malformed reply is only logged, and the list keeps whatever visibility it
					// had.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Holds a row's views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder{
		public ImageView feed;
		public ImageView more;
		public MyListView comment;
		public TextView name;
		public TextView title;
		public TextView info;
		public MyGridView gv_img;
	}

	/**
	 * Splits imgstr into paths and binds them into gv. If the string contains "/,", that is the
	 * separator; otherwise "," is used. For example, "a/,b/,c" gives [a, b, c] and "a,b" gives [a,
	 * b]. A null or empty string leaves the grid untouched.
	 */
	public void initInfoImages(MyGridView gv, String imgstr){
		if(imgstr != null&& !imgstr.equals("")){
			String[] imgPaths;
			if(imgstr.contains("/,")){
				imgPaths = imgstr.split("/,");
			}else {
				imgPaths = imgstr.split(",");
			}
			final ArrayList<String> list = new ArrayList<>();

			for(int i=0; i<imgPaths.length; i++){
				list.add(imgPaths[i]);
			}

			picAdapter = new PicAdapter(con, list);
			gv.setAdapter(picAdapter);
			// The column count follows the image count: 1 image gives 1 column, 2 give 2, and 3 or
			// more give 3.
			int a=list.size();
			if(a==1){
				gv.setNumColumns(1);
			}else if(a==2){
				gv.setNumColumns(2);
			}else if(a>2){
				gv.setNumColumns(3);
			}
			picAdapter.notifyDataSetChanged();
			// Tapping an image opens ViewPicActivity with the tapped index under "ID" and the
			// whole path list under "list".
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(con, ViewPicActivity.class);
					intent.putExtra("ID", position);
					intent.putStringArrayListExtra("list", list);
					con.startActivity(intent);
				}
			});
		}
	}
}
