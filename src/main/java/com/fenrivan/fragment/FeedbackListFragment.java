/*
 * Shows a server-side feedback list one page at a time, and lets the user comment on an entry or
 * delete one. Every load goes through getData, which posts the user id, warehouse flag and
 * pageNum, then refills fbInfoList and refreshes the adapter. onResume and pull-down reload the
 * current page. Pull-up moves to the next page until isLast is set. The adapter callback records
 * which row to comment on, and the submit button posts that comment. A long press asks for
 * confirmation before a delete request, which reloads the page when it succeeds.
 */
package com.fenrivan.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenrivan.DHCCApp;
import com.fenrivan.FeedBackActivity;
import com.fenrivan.R;
import com.fenrivan.adapter.SgrzAdapter;
import com.fenrivan.bean.SgrzInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackListFragment extends Fragment implements View.OnClickListener{
    /**
     * Starts at 1 and only pull-up increases it, so onResume, pull-down and a delete all fetch
     * whichever page was last reached.
     */
    private int pageNum = 1;
    private List<SgrzInfo> fbInfoList = new ArrayList<SgrzInfo>();
    private Constants constants = new Constants();
    private PullToRefreshListView lv_fblist;
    private SgrzAdapter adapter;
    private boolean isLast = false;
    /**
     * oldDataLength holds the row count of the previous page load; 0 means there is nothing to
     * compare against yet.
     */
    private int dataLength,oldDataLength;
    private RelativeLayout listbottom,noinfo;
    private View mViewRoot;
    private LinearLayout comment_view;
    private EditText ed_edit;
    /**
     * Adapter position saved by CommentCallback and used as a direct index into fbInfoList when
     * the comment is sent, with no header offset.
     */
    private int commentPos;
    private InputMethodManager imm;
   
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	mViewRoot = inflater.inflate(R.layout.fragment_feedback_list, null);
    	initView();
		return mViewRoot;
	}

    private void initView(){
    	listbottom = (RelativeLayout) mViewRoot.findViewById(R.id.listbottom);
    	noinfo = (RelativeLayout) mViewRoot.findViewById(R.id.noinfo);
        lv_fblist = (PullToRefreshListView) mViewRoot.findViewById(R.id.lv_fblist);
        comment_view = (LinearLayout) mViewRoot.findViewById(R.id.comment_view);
        ed_edit = (EditText)mViewRoot.findViewById(R.id.ed_edit);
        imm = (InputMethodManager)ed_edit.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        mViewRoot.findViewById(R.id.btn_submit).setOnClickListener(this);
        mViewRoot.findViewById(R.id.btn_createfb).setOnClickListener(this);
        lv_fblist.setOnRefreshListener(MyRefreshListener);
        lv_fblist.setOnScrollListener(ScrollListener);
        lv_fblist.getRefreshableView().setOnItemLongClickListener(ItemLongClickListener);
        adapter = new SgrzAdapter(fbInfoList, getActivity(),CommentCallback);
        lv_fblist.setAdapter(adapter);
    }
    
    @Override
	public void onResume() {
    	// Reset before fetching, so a reload after returning to the fragment cannot set isLast by
    	// matching a stale count.
    	oldDataLength = 0;
    	getData();
		super.onResume();
	}
    
    private void getData() {
        // The anonymous request builds its body in usedData and handles the reply in praseData;
        // start() at the end of the method issues it.
        Utils.postPackeddata getData = new Utils.postPackeddata(constants.getURL_MESSAGELIST(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                JSONObject postData = new JSONObject();
                try {
                    postData.put("user_id", DHCCApp.getUserid());
                    postData.put("iswarehouse", DHCCApp.getIswarehouse());
                    postData.put("page_num", pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return postData;
            }

            @Override
            public void praseData(JSONObject result) {
            	// Cleared before parsing, so each reply replaces the list instead of appending to
            	// it: after a pull-up to page 2, only page 2 rows are shown. The list also stays
            	// empty on returncode 1, on any other code and on a JSON error.
            	fbInfoList.clear();
                try {
				if (result.getInt("returncode") == 1) {
					noinfo.setVisibility(View.VISIBLE);
				} else if (result.getInt("returncode") == 0) {
					noinfo.setVisibility(View.GONE);
					JSONArray array = result.getJSONArray("daya");
					for (int i = 0; i < array.length(); i++) {
							String NewsId = array.getJSONObject(i).getString("Id");
							// The local names do not match the keys they read; only the order
							// passed to SgrzInfo counts: Id, an empty string, user_name, content,
							// add_time, img_path, user_photo.
							String time = array.getJSONObject(i).getString("user_name");
							String title = array.getJSONObject(i).getString("content");
							String from = array.getJSONObject(i).getString("add_time");
							String content = array.getJSONObject(i).getString("img_path");
							String photo = array.getJSONObject(i).getString("user_photo");
							SgrzInfo info = new SgrzInfo(NewsId, "", time, title, from, content, photo);
							fbInfoList.add(info);
					}
					dataLength = array.length();
					// isLast becomes true once a further page returns as many rows as the previous
					// one, such as 10 then 10; a reload of the same page (onResume, pull-down) starts
					// the count over. Nothing here resets it to false.
					if(oldDataLength == array.length()){
						isLast = true;
					}else{
						oldDataLength = dataLength;
					}
				}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every reply, even after a parse error, so the view always matches the
                // cleared or refilled list.
                adapter.notifyDataSetChanged();
            }
        };
        getData.start();
    }
    
    private void addComment() {
        Utils.postPackeddata addComment = new Utils.postPackeddata(constants.getURL_ADDMESSAGECOMMENT(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {
                JSONObject postData = new JSONObject();
                try {
                    postData.put("UserId", DHCCApp.getUserid());
                    postData.put("UserName", DHCCApp.getReal_name());
                    // commentPos and the edit text are read here, when the request body is built.
                    postData.put("MessageID", fbInfoList.get(commentPos).newid);
                    postData.put("Title", ed_edit.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return postData;
            }

			@Override
			public void praseData(JSONObject result) {
               try {
				// Success hides the panel, empties the field and closes the keyboard. On failure
				// the panel and the typed text stay so the user can resend.
				if( result.getInt("returncode") == 0){
					Utils.printToast(getActivity(), "评论成功");
					comment_view.setVisibility(View.GONE);
					ed_edit.setText("");
					imm.hideSoftInputFromWindow(ed_edit.getWindowToken(), 0);
				}else{
					Utils.printToast(getActivity(), "评论失败");
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        };
        addComment.start();
    }
    
    /**
     * Opens the comment panel, gives the edit box focus, toggles the soft keyboard and remembers
     * which row the comment belongs to.
     */
    protected SgrzAdapter.Callback CommentCallback = new SgrzAdapter.Callback(){
		@Override
		public void click(View v,int position) {
			comment_view.setVisibility(View.VISIBLE);
			ed_edit.setFocusable(true);
			ed_edit.setFocusableInTouchMode(true);
			ed_edit.requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
			commentPos = position;
		}
    };	
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_createfb:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.btn_submit:
               // TextUtils.isEmpty only rejects a zero-length string, so text made only of spaces
               // is still sent.
               if(TextUtils.isEmpty(ed_edit.getText().toString())){
            	   Utils.printToast(getActivity(), "评论内容不能为空");
               }else{
            	   addComment();
               }
               break;
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> MyRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// Does nothing more unless Utils.checkLogin returns true.
        	if(!Utils.checkLogin(getActivity(), new Intent())){
        		return;
        	}
        	String label = Utils.getLabelTime(getActivity());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            oldDataLength = 0;
            new GetDataTask().execute();
            
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // On the last page the footer is shown and the mode is limited to pull-from-start,
            // which turns off pull-up; the spinner is dismissed 1000 ms later.
            if(isLast){
            	listbottom.setVisibility(View.VISIBLE);
            	lv_fblist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            	lv_fblist.postDelayed(new Runnable() {
    	    		@Override
    		    		public void run() {
    	    			lv_fblist.onRefreshComplete();
    		    		}
    		    	}, 1000);
               }else{
            	   // Requests the following page, for example page 2 after page 1. This is the
            	   // only place pageNum grows.
            	   pageNum = pageNum + 1;
            	   new GetDataTask().execute();
               }
        }

    };

    /**
     * Sleeps 2000 ms on a background thread, then calls getData on the UI thread and ends the
     * refresh spinner at once, before the server has replied.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	getData();
            lv_fblist.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    private AdapterView.OnItemLongClickListener ItemLongClickListener = new AdapterView.OnItemLongClickListener() {
    	@Override
    	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position,
    			long id) {
    		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface params0, int params1) {
    				params0.dismiss();
    				deleteYiJian(position);
    			}
    		};
    		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface params0, int params1) {
    				params0.dismiss();
    			}
    		};
    		// Confirming dismisses the dialog and deletes the row at the long-pressed list-view
    		// position; cancelling only dismisses it.
    		Utils.createConfirmDialog(getActivity(),
    				0, "删除提示", "确定删除么？", "确定", "取消",
    				positiveListener,negativeListener).show();
    		// Returning false reports the long click as not consumed.
    		return false;
    	}
    };

    // The list view has a pull-to-refresh header, so item positions are offset by one.
    private void deleteYiJian(final int position){
    	new Utils.postPackeddata(constants.getURL_DELETEMESSAGE(), DHCCApp.getRequestQueue()){

			@Override
			public JSONObject usedData() {
				JSONObject postData = new JSONObject();
				try {
					// The first data row sits at list-view position 1, which maps to fbInfoList
					// index 0.
					postData.put("message_id", fbInfoList.get(position - 1).newid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return postData;
			}

			@Override
			public void praseData(JSONObject result) {
				try {
					// On success a toast is shown and the current page is reloaded. Any other code
					// is ignored without a message.
					if(result.getInt("returncode") == 0){
						Utils.printToast(getActivity(), "当前意见反馈删除成功");
						getData();
					}
					} catch (JSONException e) {
					e.printStackTrace();
				}
			}
    	}.start();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Asks the shared request queue to cancel requests tagged with this fragment object.
        DHCCApp.getRequestQueue().cancelAll(this);
    }
    
    private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
                // The footer shows only when the last row is on screen and isLast is set;
                // scrolling away from the end hides it.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {               
                    if(isLast){
                    	listbottom.setVisibility(View.VISIBLE);
                   }
                } else {
                	listbottom.setVisibility(View.GONE);
                }
                // When every row fits on screen the footer stays hidden, for example 5 rows with 5
                // visible, even on the last page.
                if(totalItemCount <= visibleItemCount){
                	listbottom.setVisibility(View.GONE);
                }
        }  
    };
}
