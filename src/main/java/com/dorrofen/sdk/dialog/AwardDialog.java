/*
 * Shows the current role's award tasks, its claimed total and the remaining claimable amount, with
 * buttons that open the rule, exchange and order dialogs. init sends three independent GameApi
 * requests: the task list, the role total, and the notice and rule. Their callback classes post
 * the results through mH onto the main thread, where updateTaskList and updateRoleAwardAmount
 * change the UI. mTotalAmount and mTotalLeftAmount are shared running totals: the task list adds
 * unclaimed amounts to the remaining sum, and each successful claim moves its amount from
 * remaining to total. Claimed task ids come from AccountStore and are read by both the adapter and
 * the remaining-amount sum.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.AwardTask;
import com.dorrofen.sdk.entity.AwardTaskList;
import com.dorrofen.sdk.entity.ClaimedRecords;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.minterface.GameInfo;
import com.dorrofen.sdk.util.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * 奖励Dialog
 */

public class AwardDialog extends Dialog implements DialogInterface {
	private ListView mLv;
	/**
	 * Main-looper handler that the callback classes use to run UI updates on the UI thread. It is
	 * created before init so that it exists when init's requests return.
	 */
	Handler mH;
	/**
	 * The role's claimed total. It is passed to the exchange dialog and raised by
	 * updateRoleAwardAmount.
	 */
	float mTotalAmount = 0.0f;
	/**
	 * The sum of amounts of tasks not in the claimed records. It falls by the claimed amount on
	 * each claim.
	 */
	private float mTotalLeftAmount = 0.0f;
	private GameInfo mGameInfo;
	TextView mTvAwardGainDesc;
	private TextView mTvLeftAmount, mTvTaskEmptyDesc;
	private Context mContext;
	private TextView mTvRoleAwardAmount;
	/**
	 * These start as null. The rule and exchange dialogs receive whatever value the fields hold
	 * when their button is clicked.
	 */
	String mRule, mNotice, mDistri;

	public AwardDialog(Context context) {
		super(context, ResourceUtil.getResId(context, "style", "login_dialog"));
		mContext = context;
		mH = new Handler(mContext.getMainLooper());
		init(context);
	}

	private void init(Context context) {
		View contentView = View.inflate(context, ResourceUtil.getResId(context, "layout", "gasdk_dialog_award"), null);

		ImageView iv_cancel = contentView.findViewById(ResourceUtil.getResId(context, "id", "iv_cancel"));
		TextView tv_role_name = contentView.findViewById(ResourceUtil.getResId(context, "id", "tv_role_name"));
		TextView tv_role_server = contentView.findViewById(ResourceUtil.getResId(context, "id", "tv_role_server"));
		TextView tv_role_level = contentView.findViewById(ResourceUtil.getResId(context, "id", "tv_role_level"));
		Button bt_award_rule = contentView.findViewById(ResourceUtil.getResId(context, "id", "bt_award_rule"));
		mTvLeftAmount = contentView.findViewById(ResourceUtil.getResId(context, "id", "tv_left_award_desc"));
		mTvRoleAwardAmount = contentView.findViewById(ResourceUtil.getResId(context, "id", "tv_role_award_amount"));
		Button bt_award_exchange = contentView.findViewById(ResourceUtil.getResId(context, "id", "bt_award_exchange"));
		mLv = contentView.findViewById(ResourceUtil.getResId(context, "id", "lv_at"));
		mTvTaskEmptyDesc = contentView.findViewById(ResourceUtil.getResId(context, "id", "tv_empty_task_desc"));
		
		Button btAwardOrder = contentView.findViewById(ResourceUtil.getResId(context, "id", "bt_award_order"));
		mTvAwardGainDesc = contentView.findViewById(ResourceUtil.getResId(context, "id", "tv_award_gain_desc"));

		// Role info is read once at construction; the header and every request use this snapshot.
		mGameInfo = GAGameSDK.getRoleInfo();
		tv_role_name.setText(mGameInfo.getRoleName());
		tv_role_server.setText(mGameInfo.getServerName());
		tv_role_level.setText(String.format(ResourceUtil.getResString(context, "string", "role_level_desc"), mGameInfo.getRoleLevel()));
		// Both amounts start at 0 so that the labels show a value before the responses arrive.
		mTvLeftAmount.setText(String.format(ResourceUtil.getResString(context, "string", "award_left_desc"), 0.0f));
		mTvRoleAwardAmount.setText(String.format(ResourceUtil.getResString(context, "string", "role_award_amount_desc"), 0.0f));

		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AwardDialog.this.dismiss();
			}
		});
		
		bt_award_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AwardRuleDialog(context, mRule).show();
			}
		});

		bt_award_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//兑换页面关闭后刷新角色奖励总额
				AwardExchangeDialog dialog = new AwardExchangeDialog(context, mTotalAmount, mNotice);
				dialog.show();
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						getRoleTotalAward();
					}
				});
			}
		});
		
		btAwardOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AwardOrderDialog(context).show();
			}
		});
		// The three requests are independent, and nothing here orders their responses; each
		// response updates only its own part of the UI.
		getAwardTaskList();
		getRoleTotalAward();
		getNoticeAndRule();
		setContentView(contentView);
	}

	private void getNoticeAndRule() {
		GameApi.getAwardRule(new NoticeRuleCallback(this));
	}
	
	private void getAwardTaskList() {
		GameApi.getTaskList(mGameInfo.getRoleId(), mGameInfo.getServerId(), new TaskListCallback(this));
	}

	private void getRoleTotalAward() {
		GameApi.getAwardTotal(mGameInfo.getRoleId(), new TotalAwardCallback(this));
	}

	/**
	 * Runs on the main thread via TaskListUpdater. An empty list hides the ListView, shows the
	 * empty message and sets the remaining amount to 0. Otherwise it binds a new adapter and adds
	 * each unclaimed task's amount to mTotalLeftAmount. For example, tasks of 5, 3 and 2 with the
	 * 3 already claimed add 7.
	 */
	final void updateTaskList(AwardTaskList taskList) {
		List<AwardTask> tasks = taskList.getTasks();
		if (tasks.size() == 0) {
			mLv.setVisibility(View.GONE);
			mTvTaskEmptyDesc.setVisibility(View.VISIBLE);
			mTotalLeftAmount = 0.0f;
		} else {
			mLv.setVisibility(View.VISIBLE);
			mTvTaskEmptyDesc.setVisibility(View.GONE);
			TaskAdapter adapter = new TaskAdapter(mContext, tasks, AccountStore.getClaimRecords(), mGameInfo, AccountStore.getLevelRecords());
			mLv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// These are the same AccountStore records the adapter receives; claimed ids are left
			// out of the remaining sum.
			ClaimedRecords claimedRecords = AccountStore.getClaimRecords();
			for (int i = 0; i < tasks.size(); i++) {
				AwardTask task = tasks.get(i);
				if (!claimedRecords.isClaimed(task.getId())) {
					mTotalLeftAmount += task.getAmount();
				}
			}
		}
		mTvLeftAmount.setText(String.format(ResourceUtil.getResString(mContext, "string", "award_left_desc"), mTotalLeftAmount));
	}

	/**
	 * Called by TaskAdapter.update after a successful claim, and both labels are rewritten. For
	 * example, a total of 10, a remaining amount of 7 and a claim of 3 give 13 and 4.
	 */
	final void updateRoleAwardAmount(float gainAmount) {
		mTotalAmount += gainAmount;
		mTotalLeftAmount -= gainAmount;
		mTvRoleAwardAmount.setText(String.format(ResourceUtil.getResString(mContext, "string", "role_award_amount_desc"), mTotalAmount));
		mTvLeftAmount.setText(String.format(ResourceUtil.getResString(mContext, "string", "award_left_desc"), mTotalLeftAmount));
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Binds AwardTask rows using the claimed records and level records it was given at creation;
	 * update records a new claim, moves its amount and redraws.
	 */
	class TaskAdapter extends BaseAdapter {
		Context mContext;
		private List<AwardTask> mTasks;
		private ClaimedRecords mClaimRecords;
		GameInfo mGameInfo;
		private LayoutInflater mInflater;
		private Map<Integer, Integer> mLevelRecords;

		private TaskAdapter(Context context, List<AwardTask> tasks, ClaimedRecords claimedRecords, GameInfo gi, Map<Integer, Integer> levelRecords) {
			mContext = context;
			mTasks = tasks;
			mClaimRecords = claimedRecords;
			mGameInfo = gi;
			mLevelRecords = levelRecords;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mTasks.size();
		}

		@Override
		public AwardTask getItem(int i) {
			return mTasks.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Appends taskId to the held records' id list, saves a new ClaimedRecords to AccountStore,
		 * updates the dialog's totals, then redraws the rows.
		 */
		public void update(float amount, int taskId) {
			List<Integer> claimedTaskIds = mClaimRecords.getClaimedIds();
			claimedTaskIds.add(taskId);
			AccountStore.saveClaimRecords(new ClaimedRecords(claimedTaskIds));
			updateRoleAwardAmount(amount);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			AwardTask at = getItem(i);
			// Row recycling: a layout is inflated and its three views cached in a ViewHolder only
			// when no recycled row is passed in.
			if (view == null) {
				view = mInflater.inflate(ResourceUtil.getResId(mContext, "layout", "gasdk_award_task_info"), viewGroup, false);
				holder = new ViewHolder();
				holder.amountView = view.findViewById(ResourceUtil.getResId(mContext, "id", "tv_at_amount"));
				holder.descView = view.findViewById(ResourceUtil.getResId(mContext, "id", "tv_at_desc"));
				holder.gainButton = view.findViewById(ResourceUtil.getResId(mContext, "id", "bt_at_gain"));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.amountView.setText(String.format(ResourceUtil.getResString(mContext, "string", "award_task_amount_desc"), at.getAmount()));
			holder.descView.setText(at.getDesc());
			// isCanGain decides both the background and whether a click listener is attached.
			// Types other than 1 and 2 get the disabled background, no text and no click.
			boolean isCanGain = false;
			// A claimed task gets the disabled background and the claimed text whatever its type.
			if (mClaimRecords.isClaimed(at.getId())) {
				holder.gainButton.setBackgroundResource(ResourceUtil.getResId(mContext, "drawable", "gasdk_bg_sd_97"));
				holder.gainButton.setText(ResourceUtil.getResId(mContext, "string", "award_has_gain"));
				holder.gainButton.setClickable(false);
			} else {
				//类型1可直接领取，类型2需满足等级记录
				int taskType = at.getType();
				if (taskType == 1) {
					holder.gainButton.setText(ResourceUtil.getResString(mContext, "string", "award_can_gain"));
					isCanGain = true;
				} else if (taskType == 2) {
					if (!isCanGainForLevelTask(at.getLevel(), at.getCount())) {
						holder.gainButton.setText(ResourceUtil.getResString(mContext, "string", "award_need_complete"));
						holder.gainButton.setClickable(false);
					} else {
						holder.gainButton.setText(ResourceUtil.getResString(mContext, "string", "award_can_gain"));
						isCanGain = true;
					}
				} else {
					holder.gainButton.setText("");
					holder.gainButton.setClickable(false);
				}
				if (isCanGain) {
					holder.gainButton.setBackgroundResource(ResourceUtil.getResId(mContext, "drawable", "gasdk_back_500"));
				} else {
					holder.gainButton.setBackgroundResource(ResourceUtil.getResId(mContext, "drawable", "gasdk_bg_sd_97"));
				}
				if (isCanGain) {
					holder.gainButton.setClickable(true);
					holder.gainButton.setOnClickListener(new ClaimClickListener(this, at));
				}
			}
			return view;
		}

		/**
		 * Returns true as soon as any level record key below level has a value of at least count.
		 * For level 10 and count 3, the records {5:4} give true, while {5:2} or {12:5} give false.
		 * Null records give false.
		 */
		private boolean isCanGainForLevelTask(int level, int count) {
			if (mLevelRecords == null) {
				return false;
			}
			boolean isCanGain = false;
			for(int key : mLevelRecords.keySet()) {
				if (mLevelRecords.get(key) >= count && key < level) {
					isCanGain = true;
					break;
				}
			}
			return isCanGain;
		}

		/**
		 * Child views of one row, cached in that row's tag.
		 */
		private final class ViewHolder {
			TextView amountView;
			TextView descView;
			Button gainButton;
		}
	}
}
