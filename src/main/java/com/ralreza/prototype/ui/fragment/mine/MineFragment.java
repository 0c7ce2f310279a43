/*
 * Builds and runs the account page: a header with avatar and invite codes, income figures, a
 * flipping notice strip, a grid of route shortcuts, and a recycler of configurable menu rows. The
 * presenter loads a page config that comes back through onConfigLoaded, and renderConfig then
 * builds each section from it. The cached account in UserSession drives updateUserInfo and
 * refreshIncomeValues, which run again on resume, after a user-info fetch and on user events. The
 * event bus delivers dynamic data (new-mark ids) and user events on the main thread. First-cash
 * data arrives later through onCashLoaded and fills a single lazily built row.
 */
package com.ralreza.prototype.ui.fragment.mine;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.jsbridge.BridgeChromeClient;
import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.library.widget.HLButton;
import com.ralreza.library.widget.HLCircleImageView;
import com.ralreza.library.widget.HLGridLayout;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLLinearLayout;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.data.model.MineModels;
import com.ralreza.prototype.data.proto.CashProto;
import com.ralreza.prototype.data.proto.FeedProto;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.data.proto.UserProto;
import com.ralreza.prototype.error.ErrorHandler;
import com.ralreza.prototype.event.UserEvent;
import com.ralreza.prototype.mvp.adapter.BaseAdapter;
import com.ralreza.prototype.mvp.adapter.holder.BaseViewHolder;
import com.ralreza.prototype.mvp.presenter.MinePresenter;
import com.ralreza.prototype.mvp.presenter.ShareManager;
import com.ralreza.prototype.mvp.view.MineView;
import com.ralreza.prototype.net.DownloadCallback;
import com.ralreza.prototype.network.HttpClient;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;
import com.ralreza.prototype.ui.hybrid.handler.ActionHandler;
import com.ralreza.prototype.ui.hybrid.handler.OpenShareBarHandler;
import com.ralreza.prototype.ui.hybrid.handler.RequestHandler;
import com.ralreza.prototype.ui.hybrid.handler.RouterHandler;
import com.ralreza.prototype.ui.hybrid.handler.ShareHandler;
import com.ralreza.prototype.ui.widget.HLFirstCashLayout;
import com.ralreza.prototype.ui.widget.IncomeLayout;
import com.ralreza.prototype.util.WebTouchListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

import common.library.android.storage.PreferenceStore;
import common.library.android.util.ClipboardUtils;
import common.library.android.util.ImageLoader;
import common.library.android.util.ToastUtils;

import dagger.android.support.AndroidSupportInjection;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the MineView for MinePresenter, which calls back onConfigLoaded, onUserInfoLoaded,
 * onCashLoaded and onCashWithdrawn; the presenter is attached in onViewCreated and destroyed in
 * onDestroyView.
 */
public class MineFragment
		extends BaseFragment
		implements MineView {

	private final String TAG = MineFragment.class.getSimpleName();

	@Inject
	UserSession userRepository;
	@Inject
	AppHelper navigator;
	@Inject
	EventBusHelper eventBus;
	@Inject
	ConfigManager genderProvider;
	@Inject
	MinePresenter presenter;
	@Inject
	ShareManager shareManager;
	@Inject
	PreferenceStore preferences;
	@Inject
	HttpClient requestManager;

	@BindView(R.id.arrow)
	View mArrowView;
	@BindView(R.id.avatar)
	HLCircleImageView avatarView;
	@BindView(R.id.to_login)
	HLButton toLoginView;
	@BindView(R.id.invite_code)
	HLTextView inviteCodeView;
	@BindView(android.support.design.R.id.container)
	HLLinearLayout mFragmentContainerLayout;
	/**
	 * Removed from the container and set to null on the first renderConfig, so the null check
	 * there makes the removal happen only once per view.
	 */
	@BindView(R.id.progress)
	ProgressBar mProgressBar;
	@BindView(R.id.chief_invite_code)
	HLTextView mChiefInviteCodeView;
	@BindView(R.id.copy_invite_id)
	View copyInviteId;
	@BindView(R.id.chief_invite_code_label)
	View mChiefInviteLabel;

	/**
	 * These first-cash views stay null until getFirstCashLayout builds the row, and they are then
	 * reused; onCashLoaded checks firstCashLayout before touching any of them.
	 */
	ViewGroup firstCashLayout;
	HLTextView cashTitleView;
	HLFirstCashLayout stepLayout;
	HLTextView actInfoView;
	HLButton cashButton;

	@BindView(R.id.invite_code_label)
	View mInviteLabel;
	@BindView(R.id.recycler)
	RecyclerView recyclerView;

	@BindView(R.id.layout_flipper)
	View flipperLayout;
	@BindView(R.id.flipper)
	AdapterViewFlipper flipperView;
	@BindView(R.id.grid)
	HLGridLayout gridLayout;
	@BindView(R.id.refresh)
	SmartRefreshLayout refreshLayout;
	@BindView(R.id.layout_income)
	IncomeLayout incomeLayout;

	/**
	 * Ids of menu items that show a dot; NormalItemHolder reads the set, and applyDynamicData
	 * replaces it only when the incoming list is non-empty, so an empty list leaves the old marks.
	 */
	private Set<String> newMarkIds = new HashSet<>();
	/**
	 * Null until a page with menu items is rendered; each renderConfig replaces it, and
	 * applyDynamicData checks it before asking for a rebind.
	 */
	private MineAdapter recyclerAdapter;
	/**
	 * Set when a type-5 user event arrives while the fragment is hidden; onHiddenChanged clears it
	 * and runs the deferred refresh the next time the fragment is shown.
	 */
	private boolean needsRefreshOnShow;
	/**
	 * Preference key that holds the time, in milliseconds, of the last successful user-info fetch;
	 * onResume compares it with the ten-minute limit.
	 */
	private final String lastFetchTimeKey = "last_time_fetch_user_info";
	/**
	 * GIF banners keyed by URL, so each GIF is downloaded and decoded once and later page binds
	 * reuse it; onDestroyView stops every entry.
	 */
	private Map<String, GifDrawable> gifDrawables = new HashMap<>();

	/**
	 * Links each income item to its inflated view; renderIncomeItems rebuilds it and
	 * refreshIncomeValues rewrites each view's text, so iteration order does not matter.
	 */
	private Map<MineModels.IncomeItem, View> incomeViews = new HashMap<>();
	/**
	 * One listener instance is shared by every income view and every banner page; each view
	 * carries its own data in its tag.
	 */
	private final View.OnClickListener incomeClickListener = new IncomeClickListener(this);
	private final View.OnClickListener bannerClickListener = new BannerClickListener(this);

	/**
	 * Parses the serialized user info held in the channel data and opens its user URL only when
	 * that URL is non-empty; a parse failure is printed and the tap does nothing.
	 */
	final void openUserUrl() {
		UserProto.ChannelData channelData = userRepository.getChannelData();
		if (channelData != null && channelData.getUserInfo() != null) {
			try {
				UserProto.UserInfoParser userInfo = UserProto.UserInfoParser.parseFrom(channelData.getUserInfo());
				String url = userInfo.getUserUrl();
				if (!TextUtils.isEmpty(url)) {
					navigator.openUrl(getContext(), url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Injection runs before super.onAttach, as the Dagger Android pattern for fragments expects,
	 * so every injected field is ready for the later lifecycle calls.
	 */
	@Override
	public void onAttach(Context context) {
		AndroidSupportInjection.inject(this);
		super.onAttach(context);
	}

	@OnClick({R.id.setting, R.id.notice, R.id.avatar, R.id.to_login, R.id.invite_code,
			R.id.service, R.id.copy_invite_id, R.id.chief_invite_code})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.copy_invite_id:
			// The copy button and the code text both fall through to the same copy; with no
			// account nothing happens, and updateUserInfo hides both views in that case anyway.
			case R.id.invite_code: {
				UserProto.Account account = userRepository.getAccount();
				if (account != null) {
					ClipboardUtils.copy(view.getContext(), null, String.valueOf(account.getInviteCode()));
					ToastUtils.show(view.getContext(), "\u590d\u5236\u6210\u529f");
				}
			}
			break;
			case R.id.to_login:
				navigator.openLogin(getMainActivity(), null, null, null, null);
				break;
			case R.id.notice:
				// The message URL opens first and the new-mark flag is cleared afterwards, in the
				// same try block, so a parse failure or null data skips the clearing. The cleared
				// dynamic data is stored and then re-applied.
				UserProto.ChannelData channelData = userRepository.getChannelData();
				if (channelData != null) {
					try {
						UserProto.UserInfoParser userInfo = UserProto.UserInfoParser.parseFrom(channelData.getUserInfo());
						navigator.openUrl(getMainActivity(), userInfo.getMessage());

						UserProto.DynamicData dynamicData = userRepository.getDynamicData()
								.toBuilder()
								.setNewMark(false)
								.build();
						userRepository.setDynamicData(dynamicData);
						applyDynamicData(dynamicData);
					} catch (InvalidProtocolBufferException | NullPointerException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.avatar: {
				// A profile route with needLogin set, so navigation is left to decide on login
				// before the profile opens.
				RouteProto.Route route = RouteProto.Route.newBuilder()
						.setType(RouteProto.RouteType.profile)
						.setNeedLogin(true)
						.build();
				navigator.openRoute(getMainActivity(), route);
			}
			break;
			case R.id.service: {
				// Opens the service URL from the parsed user info; a parse failure is swallowed
				// and the tap does nothing.
				UserProto.ChannelData channelData1 = userRepository.getChannelData();
				if (channelData1 != null) {
					ByteString data = channelData1.getUserInfo();
					if (data != null) {
						try {
							UserProto.UserInfoParser userInfo = UserProto.UserInfoParser.parseFrom(data);
							navigator.openUrl(view.getContext(), userInfo.getServiceUrl());
						} catch (InvalidProtocolBufferException e) {
						}
					}
				}
			}
			break;
			case R.id.setting:
				navigator.openSettings(getMainActivity());
				break;
			case R.id.chief_invite_code: {
				UserProto.Account account = userRepository.getAccount();
				// Acts only for a signed-in account whose chief code is 0, the same case in which
				// updateUserInfo shows the prompt text instead of a number, so once a code is set
				// this tap does nothing.
				if (account == null || account.getChiefCode() != 0) {
					return;
				}
				UserProto.ChannelData channelData1 = userRepository.getChannelData();
				if (channelData1 != null) {
					ByteString data = channelData1.getUserInfo();
					if (data != null) {
						try {
							UserProto.UserInfoParser userInfo = UserProto.UserInfoParser.parseFrom(data);
							navigator.openUrl(view.getContext(), userInfo.getChiefUrl());
						} catch (InvalidProtocolBufferException e) {
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Undoes the registrations made in onViewCreated. GIFs are stopped but stay in the cache
		// map.
		presenter.destroy();
		eventBus.unregister(this);
		if (gifDrawables.size() > 0) {
			for (GifDrawable gifDrawable : gifDrawables.values()) {
				gifDrawable.stop();
			}
		}
		super.onDestroyView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDynamicData(UserProto.DynamicData dynamicData) {
		if (dynamicData != null) {
			applyDynamicData(dynamicData);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs a refresh that onUserEvent deferred while the fragment was hidden, and clears the
		// flag first so it runs only once.
		if (!hidden && needsRefreshOnShow) {
			needsRefreshOnShow = false;
			presenter.refresh();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		Adapter adapter = flipperView.getAdapter();
		// Flipping stops only when there is at least one flipper item; onResume restarts it on the
		// same condition.
		if (adapter != null && adapter.getCount() > 0) {
			flipperView.stopFlipping();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Adapter adapter = flipperView.getAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			flipperView.startFlipping();
		}

		// The header is redrawn from the cached account on every resume, but a network fetch runs
		// only when signed in and more than 600000 ms (10 × 60 × 1000) have passed. The default of
		// 0 makes the first resume after install always fetch.
		UserProto.Account account = userRepository.getAccount();
		updateUserInfo(account);
		if (account != null) {
			long lastTime = preferences.getLong(lastFetchTimeKey, 0L);
			if (System.currentTimeMillis() - lastTime > 10 * 60 * 1000) {
				presenter.fetchUserInfo();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(UserEvent event) {
		// Event types 3, 4 and 5 each redraw the header from the cached account first; 3 then
		// fetches user info, 5 runs a full refresh (deferred while hidden), and 4 reloads the page
		// config. Other types are ignored.
		if (3 == event.getType()) {
			updateUserInfo(userRepository.getAccount());
			presenter.fetchUserInfo();
		} else if (5 == event.getType()) {
			UserProto.Account account = userRepository.getAccount();
			updateUserInfo(account);
			if (isHidden()) {
				needsRefreshOnShow = true;
			} else {
				presenter.refresh();
			}
		} else if (4 == event.getType()) {
			updateUserInfo(userRepository.getAccount());
			presenter.loadConfig();
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The hybrid child fragment is added only on first creation, because after a restore the
		// child fragment manager brings it back by itself. It is tagged with its URL, and the
		// catch covers parse errors, JSON errors and null data.
		if (savedInstanceState == null) {
			UserProto.ChannelData channelData = userRepository.getChannelData();
			if (channelData != null) {
				ByteString data = channelData.getUserInfo();
				try {
					UserProto.UserInfoParser userInfo = UserProto.UserInfoParser.parseFrom(data);
					String url = userInfo.getHybridUrl();
					if (!TextUtils.isEmpty(url)) {
						JSONObject navBar = new JSONObject();
						navBar.put("hideNavBar", true);
						HybridFragmentX hybridFragment = HybridFragmentX.newInstance(null, url,
								navBar.toString(), null);
						getChildFragmentManager().beginTransaction()
								.add(R.id.fragment_container, hybridFragment, url)
								.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The arrow opens the user URL; load-more is disabled because the refresh layout is used
		// only for pull-to-refresh.
		mArrowView.setOnClickListener(v -> openUserUrl());
		refreshLayout.setOnRefreshListener(new MineRefreshListener(this));
		refreshLayout.setEnableLoadMore(false);

		// At first creation recyclerAdapter is still null here, so this call only seeds newMarkIds
		// for the rows bound later.
		applyDynamicData(userRepository.getDynamicData());

		// The bus is registered and the presenter attached before loadConfig, so the config result
		// and any events can reach this view; the result arrives in onConfigLoaded.
		eventBus.register(this);
		shareManager.attach(this);
		presenter.attach(this);
		presenter.loadConfig();
	}

	/**
	 * Rewrites title, unit and value for each income view. Balance, today and total are cents
	 * scaled by 100 for the format string: a balance of 1234 is passed as 12.34f. With no account,
	 * those three show the default balance text.
	 */
	private void refreshIncomeValues(UserProto.Account account) {
		if (incomeViews == null || incomeViews.size() == 0) {
			return;
		}

		for (Map.Entry<MineModels.IncomeItem, View> entry : incomeViews.entrySet()) {
			MineModels.IncomeItem item = entry.getKey();
			View view = entry.getValue();

			// The unit view is written only when a unit is set, so an item with no unit keeps
			// whatever text the layout gives it.
			HLTextView titleView = view.findViewById(android.support.v4.R.id.title);
			titleView.setText(item.getTitle());

			HLTextView valueView = view.findViewById(R.id.value);
			MineModels.IncomeItem.IncomeType type = item.getType();
			int amount = 0;
			String unit = item.getUnit();
			if (!TextUtils.isEmpty(unit)) {
				HLTextView unitView = view.findViewById(R.id.unit);
				unitView.setText(unit);
			}
			// -1 means the text is already set; any other value is an amount in cents
			switch (type) {
				case balance:
					if (account != null) {
						amount = account.getBalance();
					} else {
						valueView.setText(getString(R.string.default_balance_text));
						amount = -1;
					}
					break;
				case normal:
					valueView.setText(item.getText());
					amount = -1;
					break;
				case today:
					if (account != null) {
						amount = account.getTodayIncome();
					} else {
						valueView.setText(getString(R.string.default_balance_text));
						amount = -1;
					}
					break;
				case apprentices:
					if (account != null) {
						valueView.setText(account.getApprenticeCount());
						amount = -1;
					} else {
						valueView.setText("-");
						amount = -1;
					}
					break;
				case total:
					if (account != null) {
						amount = account.getTotalIncome();
					} else {
						valueView.setText(getString(R.string.default_balance_text));
						amount = -1;
					}
					break;
			}

			// Only real amounts reach the format string: for example, todayIncome 250 becomes
			// 2.5f, while the -1 cases keep the text already set.
			if (amount != -1) {
				valueView.setText(getString(R.string.fragment_user_wallet_format1, amount / 100f));
			}
		}
	}

	@Override
	public void onCashWithdrawn(Exception e) {
		if (e != null) {
			ErrorHandler.handle(getContext(), e);
		} else {
			ToastUtils.showSuccess(getContext(), "\u63d0\u73b0\u6210\u529f");
			presenter.refresh();
		}
	}

	/**
	 * New marks are applied only when the list is non-empty, and only normalx rows are rebound
	 * through refreshNormalItems, because those are the only holders that draw the dot.
	 */
	private void applyDynamicData(UserProto.DynamicData dynamicData) {
		if (dynamicData == null) {
			return;
		}
		if (dynamicData.getNewMarkIdsCount() > 0) {
			newMarkIds.clear();
			newMarkIds.addAll(dynamicData.getNewMarkIdsList());
			if (recyclerAdapter != null) {
				recyclerAdapter.refreshNormalItems();
			}
		}
	}

	private void renderConfig(MineModels.Page page) {
		Context context = getContext();
		// Skipped when detached (no context) or when there is no page, so a late config callback
		// cannot touch views.
		if (context == null || page == null) {
			return;
		}

		if (mProgressBar != null) {
			mFragmentContainerLayout.removeView(mProgressBar);
			mProgressBar = null;
		}

		LayoutInflater inflater = LayoutInflater.from(context);

		renderIncomeItems(inflater, page.getIncomeItemsList());

		// The incoming notice slides from -100 px to 0 and the outgoing one from 0 to 100 px, each
		// over 1000 ms, so items move downward. The flipper itself sets the view each animator
		// acts on.
		if (page.getFlipperItemsCount() > 0) {
			ObjectAnimator inAnimator = new ObjectAnimator();
			inAnimator.setDuration(1000);
			inAnimator.setProperty(View.TRANSLATION_Y);
			inAnimator.setFloatValues(-100f, 0f);
			flipperView.setInAnimation(inAnimator);

			ObjectAnimator outAnimator = new ObjectAnimator();
			outAnimator.setDuration(1000);
			outAnimator.setProperty(View.TRANSLATION_Y);
			outAnimator.setFloatValues(0f, 100f);
			flipperView.setOutAnimation(outAnimator);

			flipperView.setAdapter(new FlipperAdapter(navigator, page.getFlipperItemsList()));
			flipperLayout.setVisibility(View.VISIBLE);
			flipperView.setVisibility(View.VISIBLE);
			flipperView.startFlipping();
		} else {
			flipperView.setVisibility(View.GONE);
		}

		if (page.getItemsCount() > 0) {
			// A new adapter is built on every render from a copy of the page's items, which
			// replaces any previous rows.
			recyclerAdapter = new MineAdapter(page.getItemsList(), new MineClickListener(this));
			recyclerView.setAdapter(recyclerAdapter);
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.GONE);
		}

		if (page.getGridItemsCount() > 0) {
			// The grid is cleared before re-adding so a repeated render does not duplicate items;
			// each item's route goes into its tag for the shared RouteClickListener.
			gridLayout.removeAllViews();
			RouteClickListener routeListener = new RouteClickListener();
			for (int i = 0, s = page.getGridItemsCount(); i < s; i++) {
				MineModels.GridItem gridItem = page.getGridItemsList().get(i);
				View item = inflater.inflate(R.layout.gridview_item_mine_header, gridLayout, false);
				item.setTag(gridItem.getRoute());
				item.setOnClickListener(routeListener);

				ImageView iconView = item.findViewById(android.support.v4.R.id.icon);
				ImageLoader.loadIcon(iconView, gridItem.getIcon());

				HLTextView titleView = item.findViewById(android.support.v4.R.id.title);
				titleView.setText(gridItem.getTitle());

				String tips = gridItem.getTips();
				// The tips view is made visible only when tips are non-empty; otherwise it keeps
				// the visibility set in the item layout.
				if (!TextUtils.isEmpty(tips)) {
					TextView tipView = item.findViewById(R.id.tips);
					tipView.setVisibility(View.VISIBLE);
					tipView.setText(tips);
				}

				gridLayout.addView(item);
			}
			gridLayout.setVisibility(View.VISIBLE);
		} else {
			gridLayout.setVisibility(View.GONE);
		}
	}

	private void renderIncomeItems(LayoutInflater inflater, List<MineModels.IncomeItem> incomeItems) {
		// An empty or null list hides the whole income section and leaves the old views and map
		// untouched.
		if (incomeItems == null || incomeItems.size() == 0) {
			incomeLayout.setVisibility(View.GONE);
			return;
		}

		// Old views and map entries are dropped first so the map matches exactly the views on
		// screen. Each view's tag holds its item for the shared click listener, and values are
		// then filled from the current account.
		incomeLayout.removeAllViews();
		incomeViews.clear();
		for (int i = 0, s = incomeItems.size(); i < s; i++) {
			MineModels.IncomeItem incomeItem = incomeItems.get(i);
			View item = inflater.inflate(R.layout.grid_item_fragment_mine_income, incomeLayout, false);
			item.setOnClickListener(incomeClickListener);
			item.setTag(incomeItem);
			incomeViews.put(incomeItem, item);
			incomeLayout.addView(item);
		}

		UserProto.Account account = userRepository.getAccount();
		refreshIncomeValues(account);

		incomeLayout.setVisibility(View.VISIBLE);
	}

	private void updateUserInfo(UserProto.Account account) {
		// Skipped when detached, because every branch touches views and resources.
		if (getContext() == null) {
			return;
		}
		if (account != null) {
			// Pull-to-refresh is enabled only while signed in, and the signed-out branch disables
			// it again, so a refresh can only start when an account exists.
			refreshLayout.setEnabled(true);
			toLoginView.setVisibility(View.GONE);
			if (TextUtils.isEmpty(account.getAvatar())) {
				// With no avatar URL the icon falls back by gender: a value of 2 gives the female
				// icon, and any other value gives the male icon.
				if (2 == genderProvider.getGender()) {
					avatarView.setImageResource(R.drawable.icon_female);
				} else {
					avatarView.setImageResource(R.drawable.icon_male);
				}
			} else {
				ImageLoader.loadIcon(avatarView, account.getAvatar());
			}

			mChiefInviteLabel.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.VISIBLE);
			inviteCodeView.setVisibility(View.VISIBLE);
			mInviteLabel.setVisibility(View.VISIBLE);
			inviteCodeView.setText(String.valueOf(account.getInviteCode()));
			copyInviteId.setVisibility(View.VISIBLE);
			mChiefInviteCodeView.setVisibility(View.VISIBLE);
			// A chief code of 0 means none has been entered, so a prompt text is shown instead of
			// the number; onClick opens the chief URL only in this case.
			if (account.getChiefCode() == 0) {
				mChiefInviteCodeView.setText("\u53bb\u8f93\u5165");
			} else {
				mChiefInviteCodeView.setText(String.valueOf(account.getChiefCode()));
			}
			mArrowView.setVisibility(View.VISIBLE);

		} else {
			refreshLayout.setEnabled(false);
			mInviteLabel.setVisibility(View.GONE);
			mChiefInviteLabel.setVisibility(View.GONE);
			avatarView.setVisibility(View.GONE);
			toLoginView.setVisibility(View.VISIBLE);
			inviteCodeView.setText(null);
			inviteCodeView.setVisibility(View.GONE);
			copyInviteId.setVisibility(View.GONE);
			mChiefInviteCodeView.setText(null);
			mChiefInviteCodeView.setVisibility(View.GONE);
			mArrowView.setVisibility(View.GONE);
		}
		// Income values are refreshed in both branches, so signing out switches them to the
		// default text.
		refreshIncomeValues(account);
	}

	@Override
	public void onUserInfoLoaded(UserProto.Account account, Exception e) {
		if (getContext() == null) {
			return;
		}
		// The refresh indicator is stopped whether or not the fetch failed.
		refreshLayout.finishRefresh();

		if (e != null) {
			ErrorHandler.handle(getContext(), e);
		} else {
			updateUserInfo(account);
			// The timestamp is saved only on success, so after a failure the next onResume fetches
			// again.
			preferences.putLong(lastFetchTimeKey, System.currentTimeMillis());
		}
	}

	@Override
	public void onConfigLoaded(MineModels.Page page, Exception e) {
		// A null page shows the error message; a non-null page is rendered and any exception
		// passed with it is ignored.
		if (page != null) {
			renderConfig(page);
		} else {
			ToastUtils.show(getContext(), e.getLocalizedMessage());
		}
	}

	@Override
	protected boolean canSwipeBack() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user;
	}

	public static MineFragment newInstance(RouteProto.Route route) {
		// A route, when given, is stored as its protobuf bytes under "arg_route"; with no route
		// the arguments bundle is empty.
		Bundle args = new Bundle();
		if (route != null) {
			args.putSerializable("arg_route", route.toByteArray());
		}
		MineFragment mineFragment = new MineFragment();
		mineFragment.setArguments(args);
		return mineFragment;
	}

	/**
	 * Opens the route held in the clicked grid item's tag; views whose tags are not routes are
	 * ignored.
	 */
	private class RouteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof RouteProto.Route) {
				navigator.openRoute(getMainActivity(), (RouteProto.Route) tag);
			}
		}
	}

	/**
	 * Binds normalx rows: title, a subtitle that may be drawn from an account field, an optional
	 * title colour, a new-mark dot and an optional divider.
	 */
	private class NormalItemHolder extends ItemHolder {

		private final HLTextView titleView;
		private final HLTextView tipView;
		private final View dividerView;
		private final View dotView;

		private NormalItemHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(android.support.v4.R.id.title);
			tipView = itemView.findViewById(R.id.tip);
			dividerView = itemView.findViewById(R.id.divider);
			dotView = itemView.findViewById(R.id.dot);
		}

		@Override
		public void bindItem(MineModels.MenuItem item) {
			super.bindItem(item);

			titleView.setText(item.getTitle());

			String subTitle = item.getSubtitle();

			// A subtitle like "#xxx.name#" is replaced by the account field "name"
			boolean matchesUserField = subTitle.matches("#\\w+\\.\\w+#");
			if (matchesUserField) {
				UserProto.Account account = userRepository.getAccount();
				boolean valueSet = false;
				if (account != null) {
					try {
						// For "#acc.balance#" (length 13) the last '.' is at index 4, so
						// substring(5, 12) gives "balance". The lookup then reads the field
						// "balance_", the backing-field name protobuf-java uses. If there is no
						// account, no such field, or access is denied, the tip is cleared.
						String fieldName = subTitle.substring(subTitle.lastIndexOf('.') + 1, subTitle.length() -
								1);
						Field valueField = account.getClass().getDeclaredField(fieldName + "_");
						valueField.setAccessible(true);
						Object value = valueField.get(account);
						String text = value.toString();
						tipView.setText(text);
						valueSet = true;
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
				if (!valueSet) {
					tipView.setText(null);
				}
			} else {
				tipView.setText(subTitle);
			}

			String textColor = item.getTitleColor();
			if (!TextUtils.isEmpty(textColor)) {
				String colorWrapper = textColor;
				// A four-character colour like "#F60" gets each digit doubled, giving "#FF6600",
				// because Color.parseColor does not accept the short form.
				if (textColor.length() == 4) {
					colorWrapper = textColor.replaceAll("(\\w)", "$1$1");
				}
				// A colour string that cannot be parsed throws IllegalArgumentException; it is
				// caught and the title colour is left unchanged.
				try {
					titleView.setTextColor(Color.parseColor(colorWrapper));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			// The dot depends on newMarkIds at bind time, which is why applyDynamicData asks for
			// these rows to be rebound.
			dotView.setVisibility(newMarkIds.contains(item.getId()) ? View.VISIBLE : View.GONE);

			dividerView.setVisibility(item.getDividerShown() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Binds iconx rows: the thumbnail from the item's icon, plus title and subtitle.
	 */
	private final class IconItemHolder extends ItemHolder {

		private final HLImageView iconView;
		private final HLTextView titleView;
		private final HLTextView subtitleView;

		private IconItemHolder(View itemView) {
			super(itemView);
			iconView = itemView.findViewById(android.support.v4.R.id.icon);
			titleView = itemView.findViewById(android.support.v4.R.id.title);
			subtitleView = itemView.findViewById(R.id.subtitle);
		}

		@Override
		public void bindItem(MineModels.MenuItem item) {
			super.bindItem(item);

			ImageLoader.loadThumb(iconView, item.getIcon());
			titleView.setText(item.getTitle());
			subtitleView.setText(item.getSubtitle());
		}
	}

	/**
	 * Used for both bigTitle and footer rows, which differ only in the layout they are inflated
	 * from.
	 */
	private class TitleItemHolder extends ItemHolder {

		private HLTextView titleView;

		private TitleItemHolder(View itemView) {
			super(itemView);
			this.titleView = itemView.findViewById(android.support.v4.R.id.title);
		}

		@Override
		public void bindItem(MineModels.MenuItem item) {
			super.bindItem(item);

			this.titleView.setText(item.getTitle());
		}
	}

	/**
	 * Holds a bridge web view for web rows. The constructor blocks focus, sets a touch listener on
	 * the underlying web view, collapses the tool bar to 1 px, and registers the handlers the page
	 * can call by name.
	 */
	private class WebItemHolder extends ItemHolder {

		private HLBridgeWebView webView;

		private WebItemHolder(HLBridgeWebView itemView) {
			super(itemView);
			this.webView = itemView;

			webView.setFocusable(false);

			WebView view = webView.getBridgeView();
			if (view != null) {
				view.setOnTouchListener(new WebTouchListener());
			}

			// Collapse the hybrid tool bar inside the list item
			View toolBar = webView.findViewById(R.id.hybrid_tool_bar);
			if (toolBar != null) {
				ViewGroup.LayoutParams params = toolBar.getLayoutParams();
				toolBar.setVisibility(View.INVISIBLE);
				params.height = 1;
				toolBar.setLayoutParams(params);
			}
			// The chrome and page clients are set before initBridge, and handlers are registered
			// after it.
			webView.setChromeClient(new BridgeChromeClient(webView));
			webView.setWebViewClient(new MineWebViewClient(webView, userRepository, eventBus));
			webView.initBridge();

			webView.registerHandler("action", new ActionHandler(eventBus));
			webView.registerHandler("route", new RouterHandler(getContext(), navigator));
			webView.registerHandler("openShareToolbar", new OpenShareBarHandler(shareManager));
			webView.registerHandler("share", new ShareHandler(MineFragment.this, MineFragment.this, shareManager));
			webView.registerHandler("startRequest", new RequestHandler(requestManager));
		}

		@Override
		public void bindItem(MineModels.MenuItem item) {
			super.bindItem(item);

			// For web rows the item's title field holds the URL to load.
			this.webView.loadUrl(item.getTitle());
		}
	}

	/**
	 * Binds banner rows: pages come from the item's banner list, with a two-drawable indicator.
	 */
	final class BannerItemHolder extends ItemHolder {

		private final ConvenientBanner banner;

		private BannerItemHolder(View itemView) {
			super(itemView);
			banner = (ConvenientBanner) itemView;
		}

		/**
		 * Returns a new page holder on each call, so each banner page gets its own container and
		 * views.
		 */
		BannerHolder createHolder() {
			return new BannerHolder();
		}

		@Override
		public void bindItem(MineModels.MenuItem item) {
			super.bindItem(item);

			banner.setPages(new BannerPageListener(this), item.getBannersList())
					.setPageIndicator(new int[]{R.drawable.fragment_mine_banner_indicator1,
							R.drawable.fragment_mine_banner_indicator2});

			// Auto-turning every 3000 ms starts only when there is more than one banner.
			if (item.getBannersCount() > 1) {
				banner.startTurning(3000L);
			}
		}
	}

	/**
	 * Each banner page is a frame holding both a plain image view and a GIF view; UpdateUI shows
	 * one and hides the other depending on the URL.
	 */
	final class BannerHolder
			implements com.bigkoo.convenientbanner.holder.Holder<MineModels.MenuItem.BannerItem> {

		private FrameLayout container;
		private GifImageView gifView;
		private HLImageView imageView;

		@Override
		public View createView(Context context) {
			container = new FrameLayout(context);
			container.setOnClickListener(bannerClickListener);

			imageView = new HLImageView(context);
			imageView.setVisibility(View.GONE);
			container.addView(imageView);

			gifView = new GifImageView(context);
			gifView.setVisibility(View.GONE);
			container.addView(gifView);

			return container;
		}

		@Override
		public void UpdateUI(Context context, int position, MineModels.MenuItem.BannerItem banner) {

			// The container carries the current banner as its tag, because a single click listener
			// is shared by every page.
			container.setTag(banner);

			String url = banner.getUrl();
			// A URL ending in ".gif" uses the cached drawable if there is one; otherwise it starts
			// a download whose callback fills this GIF view later. Other URLs go to the image
			// loader.
			if (url.endsWith(".gif")) {
				GifDrawable gifDrawable = gifDrawables.get(url);
				if (gifDrawable != null) {
					gifView.setImageDrawable(gifDrawable);
				} else {
					FileDownloader.getImpl().create(url)
							.setListener(new GifLoadCallback(gifView, url))
							.start();
				}
				gifView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);
				gifView.setVisibility(View.GONE);

				ImageLoader.loadImage(imageView, banner.getUrl());
			}
		}
	}

	/**
	 * When a GIF download finishes, decodes the file into a drawable, caches it under its URL,
	 * then shows and starts it. Any exception is dropped, leaving the view empty.
	 */
	private final class GifLoadCallback extends DownloadCallback {

		private final GifImageView gifView;
		private final String url;

		private GifLoadCallback(GifImageView gifView, String url) {
			this.gifView = gifView;
			this.url = url;
		}

		@Override
		protected void onDownloaded(BaseDownloadTask task) {
			try {
				File file = new File(task.getTargetFilePath());
				if (file.exists()) {
					GifDrawable gifDrawable = new GifDrawable(file);
					gifDrawables.put(url, gifDrawable);
					gifView.setImageDrawable(gifDrawable);
					gifDrawable.start();
				}
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Maps menu items to view types 89–96 and hands article rows to the base adapter for both
	 * their view type and their holder.
	 */
	private class MineAdapter
			extends BaseAdapter<BaseViewHolder> {

		/**
		 * Gives the base adapter the article of the row, which matters for articlex rows.
		 */
		@Override
		protected FeedProto.Article getItem(int position) {
			return items.get(position).getArticle();
		}

		private final View.OnClickListener itemClickListener;
		private final List<MineModels.MenuItem> items;

		private MineAdapter(List<MineModels.MenuItem> items, View.OnClickListener itemClickListener) {
			super(null, FeedProto.ArticleList.Style.normal, itemClickListener, null);
			this.itemClickListener = itemClickListener;
			// The items are copied into a new list, so later changes to the page's list do not
			// change the adapter's rows.
			this.items = new ArrayList<>(items);
		}

		@Override
		@NonNull
		public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			BaseViewHolder holder;

			View itemView;
			switch (viewType) {
				case nonexType:
					itemView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.recycler_item_mine_nonex, parent, false);
					holder = new ItemHolder(itemView);
					break;
				case normalType:
					itemView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.recycler_item_mine_normalx, parent, false);
					itemView.setOnClickListener(itemClickListener);
					holder = new NormalItemHolder(itemView);
					break;
				case iconType:
					itemView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.recycler_item_mine_iconx, parent, false);
					itemView.setOnClickListener(itemClickListener);
					holder = new IconItemHolder(itemView);
					break;
				case imagesType:
					itemView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.recycler_item_mine_imagesx, parent, false);
					holder = new BannerItemHolder(itemView);
					break;
				case bigTitleType:
					itemView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.recycler_item_mine_big_title, parent, false);
					itemView.setOnClickListener(itemClickListener);
					holder = new TitleItemHolder(itemView);
					break;
				case webType:
					HLBridgeWebView webView = new HLBridgeWebView(parent.getContext());
					webView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					holder = new WebItemHolder(webView);
					break;
				case footerType:
					itemView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.recycler_item_mine_footer, parent, false);
					itemView.setOnClickListener(itemClickListener);
					holder = new TitleItemHolder(itemView);
					break;
				case firstCashType:
					// The first-cash row always gets the single view cached by getFirstCashLayout.
					itemView = getFirstCashLayout(LayoutInflater.from(parent.getContext()), parent);
					holder = new ItemHolder(itemView);
					break;
				default:
					holder = super.onCreateViewHolder(parent, viewType);
					break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
			// Article rows bind the article itself; all other rows bind the MenuItem, which
			// ItemHolder's Object overload routes to the typed bindItem.
			MineModels.MenuItem item = items.get(position);
			if (item.getType() == MineModels.MenuItem.MenuItemType.articlex) {
				holder.bindItem(item.getArticle());
			} else {
				holder.bindItem(item);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		/**
		 * These values must not clash with any type super.getItemViewType returns for articles,
		 * because both go through the one switch in onCreateViewHolder.
		 */
		private final int nonexType = 89;
		private final int normalType = 90;
		private final int iconType = 91;
		private final int imagesType = 92;
		private final int firstCashType = 93;
		private final int bigTitleType = 94;
		private final int footerType = 95;
		private final int webType = 96;

		@Override
		public int getItemViewType(int position) {
			MineModels.MenuItem item = items.get(position);
			int type = nonexType;
			switch (item.getType()) {
				case normalx:
					type = normalType;
					break;
				case iconx:
					type = iconType;
					break;
				case imagesx:
					type = imagesType;
					break;
				case bigTitle:
					type = bigTitleType;
					break;
				case footer:
					type = footerType;
					break;
				case articlex:
					type = super.getItemViewType(position);
					break;
				case web:
					type = webType;
					break;
				case firstCash:
					type = firstCashType;
					break;
			}

			return type;
		}

		/**
		 * Notifies every normalx row so its new-mark dot is evaluated again; other rows are left
		 * alone.
		 */
		public void refreshNormalItems() {
			for (int i = 0, s = items.size(); i < s; i++) {
				if (items.get(i).getType() == MineModels.MenuItem.MenuItemType.normalx) {
					notifyItemChanged(i);
				}
			}
		}
	}

	/**
	 * Base holder for menu rows. bindItem puts the article in the tag when there is one, otherwise
	 * the route, so click handling can read it.
	 */
	private class ItemHolder extends BaseViewHolder {

		private ItemHolder(View itemView) {
			super(itemView);
		}

		@CallSuper
		public void bindItem(MineModels.MenuItem item) {
			if (item.hasArticle()) {
				itemView.setTag(item.getArticle());
			} else {
				itemView.setTag(item.getRoute());
			}
		}

		@Override
		public void bindItem(Object item) {
			// Only MenuItem objects are bound; the base adapter may pass other types, and those
			// are ignored here.
			if (item instanceof MineModels.MenuItem) {
				bindItem((MineModels.MenuItem) item);
			}
		}
	}

	/**
	 * Builds the first-cash row once and caches it together with its child views and listeners, so
	 * every later call returns the same view.
	 */
	private View getFirstCashLayout(LayoutInflater inflater, ViewGroup parent) {
		if (firstCashLayout != null) {
			return firstCashLayout;
		}

		firstCashLayout = (ViewGroup) inflater.inflate(R.layout.fragment_mine_first_cash, parent, false);
		cashTitleView = firstCashLayout.findViewById(R.id.cash_title);
		stepLayout = firstCashLayout.findViewById(R.id.step_layout);
		stepLayout.setOnChildClickListener(new CashClickListener(this));
		actInfoView = firstCashLayout.findViewById(R.id.act_info);
		firstCashLayout.findViewById(R.id.check_rule)
				.setOnClickListener(new CheckRuleClickListener(this));
		cashButton = firstCashLayout.findViewById(R.id.do_cash);
		cashButton.setOnClickListener(new CashButtonClickListener(this));

		// Kept collapsed until the cash data arrives
		ViewGroup.LayoutParams params = firstCashLayout.getLayoutParams();
		params.height = 1;
		firstCashLayout.setLayoutParams(params);

		return firstCashLayout;
	}

	@Override
	public void onCashLoaded(CashProto.FirstCashInfo cashItem, Exception e) {
		if (getContext() == null) {
			return;
		}

		// Data arriving before the first-cash row exists is dropped, since there are no views to
		// fill.
		if (e != null) {
			ErrorHandler.handle(getContext(), e);
		} else {
			if (firstCashLayout == null) {
				return;
			}

			ViewGroup.LayoutParams params = firstCashLayout.getLayoutParams();
			// A height of 1 marks the row as still collapsed; the first data expands it to
			// wrap_content, and later loads leave it as is.
			if (params.height == 1) {
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				firstCashLayout.setLayoutParams(params);
			}

			cashTitleView.setText(cashItem.getTitle());
			cashButton.setText(cashItem.getButtonText());
			// Only the normal status enables the button, with text colour #FF6600; any other
			// status disables it and sets white text.
			if (cashItem.getStatus() == CashProto.FirstCashInfo.CashStatus.normal) {
				cashButton.setTextColor(Color.parseColor("#FF6600"));
				cashButton.setEnabled(true);
			} else {
				cashButton.setTextColor(Color.WHITE);
				cashButton.setEnabled(false);
			}

			actInfoView.setText(cashItem.getActInfo());

			// The step layout receives the act list for display; taps on its children go to the
			// CashClickListener set in getFirstCashLayout.
			stepLayout.setActs(cashItem.getActsList());
		}
	}

}
