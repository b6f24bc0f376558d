/*
 * Runs the weighing screen. The user scans or types a 9-character code, which starts from "FBA",
 * and can enter a phone number; the presenter is then asked to search or to start weighing, and
 * type cards in a two-column grid show the weights it reports back. The activity is the view side
 * of MainContract. The presenter moves the screen through its states by calling setSpinnerData,
 * codeDataInfo, setWeightInfo, setEndWeight and codeDataCloseInfo. mInfoBeanList is the one list
 * shared by the adapter, the picker dialogs and the presenter through getGarbageList. Key events
 * go to a ScanGun once the presenter supplies one through codeData.
 */
package com.rennotec.lyz.weightnew.mvp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chice.scangun.ScanGun;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.rennotec.lyz.weightnew.R;
import com.rennotec.lyz.weightnew.app.AppLifecyclesImpl;
import com.rennotec.lyz.weightnew.di.component.DaggerMainComponent;
import com.rennotec.lyz.weightnew.mvp.adapter.HomeAdapter;
import com.rennotec.lyz.weightnew.mvp.adapter.MyListAdapter;
import com.rennotec.lyz.weightnew.mvp.adapter.MyListAdapter2;
import com.rennotec.lyz.weightnew.mvp.contract.MainContract;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoBean;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoEnity;
import com.rennotec.lyz.weightnew.mvp.model.entity.TongInfo;
import com.rennotec.lyz.weightnew.mvp.presenter.MainPresenter;
import com.rennotec.lyz.weightnew.mvp.view.DefaultItemDecorator;
import com.rennotec.lyz.weightnew.mvp.view.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import static com.rennotec.lyz.weightnew.serialportpara.SerialPortPara.COMMAND;
import static com.rennotec.lyz.weightnew.serialportpara.SerialPortPara.FUNCTIONINSPECTION;
import static com.rennotec.lyz.weightnew.serialportpara.SerialPortPara.LENGHT;

public class MainActivity extends BaseActivity<MainPresenter> implements MainContract.View {

    /**
     * Created when the field is initialised, bound to this activity, and handed to the presenter
     * through getRxPermissions.
     */
    RxPermissions mRxPermissions = new RxPermissions(this);

    @BindView(R.id.tv_user_name)
    EditText mUserName;
    @BindView(R.id.tv_subtim)
    TextView mSubtim;
    @BindView(R.id.tv_exit)
    TextView mExit;
    @BindView(R.id.tv_id)
    TextView mId;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.tv_search_phone)
    TextView tvSearchPhone;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.tv_scan_result)
    TextView tvScanResult;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private HomeAdapter homeAdapter;
    /**
     * Working copy of the list given to setSpinnerData. HomeAdapter renders it, the dialogs
     * replace entries in it, and weights are written into its items. It stays null until
     * setSpinnerData gets data.
     */
    private List<InfoBean> mInfoBeanList;
    /**
     * Set by the presenter through setPhoneNumber and cleared in codeDataCloseInfo; the search
     * button does not store into it.
     */
    private String mPhoneNumber;

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        DaggerMainComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public void setBroadId(String broadId) {
        // A null or empty ID shows a prompt text in place of the ID.
        mId.setText("设备ID：" + (TextUtils.isEmpty(broadId) ? "重启程序进行获取" : broadId));
    }

    /**
     * 判断手机格式是否正确
     */
    private boolean isMobileNO(String mobileNums) {
        String telRegex = "[1][3456789]\\d{9}";// "[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3,4,5,6,7,8,9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // matches() needs the whole string to fit, so "13812345678" passes, while the same digits
        // with a leading space or a twelfth digit fail.
        return Pattern.compile(telRegex).matcher(mobileNums).matches();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Walks the layout under container so that touching anywhere outside an EditText hides the
        // soft keyboard.
        setupUI(this, container);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new DefaultItemDecorator(0, 12));
        mSubtim.setBackgroundResource(R.drawable.bg_close_weight);
        // The submit button starts greyed and disabled; codeDataInfo or setEndWeight enables it.
        mSubtim.setEnabled(false);

        tvSearchPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhoneNumber.getText().toString();
                // An empty field is ignored without a message, while a non-empty invalid number
                // gets a toast.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                if (!isMobileNO(phone)) {
                    toastInfo("请输入正确的手机号码");
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.searchPhoneNumber(phone);
                }
                // Focus is cleared even when mPresenter is null, so the focus listener on
                // mUserName runs again and resets its text to "FBA" when it applies.
                mUserName.clearFocus();
                tvSearchPhone.clearFocus();
            }
        });

        tvScanResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = mUserName.getText().toString();
                // A field that is empty or holds only the "FBA" prefix counts as not scanned and
                // is reset to "FBA".
                if (TextUtils.isEmpty(userName) || userName.equals("FBA")) {
                    toastInfo("请扫描或输入二维码");
                    mUserName.setText("FBA");
                    return;
                }
                // Only the length is checked: "FBA123456" (9 characters) goes on to startWeight,
                // while "FBA12345" stops here.
                if (userName.length() != 9) {
                    toastInfo("您输入的二维码不正确");
                    return;
                }

                if (mPresenter != null) {
                    mPresenter.startWeight(userName);
                }
                mUserName.clearFocus();
                tvSearchPhone.clearFocus();
            }
        });

        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                String s = mUserName.getText().toString();
                // Runs both when focus is gained and when it is lost. Empty text, and any text
                // containing "FBA" such as "FBA123456", is replaced by the bare "FBA".
                if (TextUtils.isEmpty(s) || s.contains("FBA")) {
                    mUserName.setText("FBA");
                }
            }
        });

    }

    /**
     * Second-level picker listing the detail entries of the chosen type. A tap replaces the item
     * at position with an InfoBean built from that entry's code and name, keeping the full detail
     * list and the old weight.
     */
    private void showSubSelectDialog(InfoBean lable, final int position) {
        View view = View.inflate(this, R.layout.dialog_info, null);
        final Dialog dialogs = new Dialog(this);
        ListView contentLv = view.findViewById(R.id.lv_info);
        final List<InfoEnity> infoEnity = lable.getDetail();
        MyListAdapter adapter = new MyListAdapter(this, infoEnity);
        contentLv.setAdapter(adapter);

        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                if (homeAdapter != null) {
                    InfoBean u = new InfoBean();
                    u.setCode(infoEnity.get(position1).getCode());
                    u.setName(infoEnity.get(position1).getName());
                    u.setDetail(infoEnity);
                    // The weight is read from the current item before set() replaces it, so the
                    // measured value survives the change of type.
                    u.setWeight(mInfoBeanList.get(position).getWeight());
                    mInfoBeanList.set(position, u);
                    homeAdapter.notifyItemChanged(position, u);
                    homeAdapter.notifyItemChanged(position, mInfoBeanList.get(position));
                }
                dialogs.dismiss();
            }
        });

        Window window = dialogs.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialogs.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window.getAttributes();
        dialogs.show();
    }

    /**
     * First-level picker over the full type list captured in setSpinnerData. A tap replaces the
     * item at position with the chosen type and keeps its weight. It then closes this dialog and
     * opens showSubSelectDialog for the chosen type's details.
     */
    private void showSelectDialog(final List<InfoBean> lableInfoBeans, final int position) {
        View view = View.inflate(this, R.layout.dialog_info, null);
        final Dialog dialogs = new Dialog(this);
        ListView contentLv = view.findViewById(R.id.lv_info);
        MyListAdapter2 adapter = new MyListAdapter2(this, lableInfoBeans);
        contentLv.setAdapter(adapter);

        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                if (homeAdapter == null) return;
                InfoBean u = new InfoBean();
                u.setCode(lableInfoBeans.get(position1).getCode());
                u.setName(lableInfoBeans.get(position1).getName());
                u.setDetail(lableInfoBeans.get(position1).getDetail());
                u.setWeight(mInfoBeanList.get(position).getWeight());
                mInfoBeanList.set(position, u);
                homeAdapter.notifyItemChanged(position, u);
                dialogs.dismiss();
                // position1 is the row tapped in this dialog and position is the grid card being
                // edited; the sub dialog writes back to the same card.
                showSubSelectDialog(lableInfoBeans.get(position1), position);
            }
        });

        Window window = dialogs.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialogs.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window.getAttributes();
        dialogs.show();
    }

    @Override
    public void showLoading() {
        LoadingView.showLoadingDiaLog(this, "正在加载...");
    }

    @Override
    public void hideLoading() {
        LoadingView.dimissLoadingDialog();
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ArmsUtils.snackbarText(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    @Override
    public void setSpinnerData(List<InfoBean> lables) {
        // Null or empty data only shows a toast and leaves any earlier adapter and list in place.
        if (lables == null || lables.size() <= 0){
            toastInfo("数据获取异常");
            return;
        }
        // Two list copies over the same items. set() on mInfoBeanList swaps a card's entry without
        // changing mLableInfoBeanList, so the picker still offers every original type in its
        // original order.
        final List<InfoBean> mLableInfoBeanList = new ArrayList<>(lables);
        mInfoBeanList = new ArrayList<>(lables);

        homeAdapter = new HomeAdapter(this, mInfoBeanList, new HomeAdapter.onHomeAdapterClickItemListener() {
            @Override
            public void onItemClickListener(InfoBean bean, int position) {
                // A card opens the picker only if its current item has a non-empty detail list
                // whose first entry has a name; otherwise a toast is shown.
                if (bean.getDetail() == null || bean.getDetail().size() <= 0 || TextUtils.isEmpty(bean.getDetail().get(0).getName())) {
                    Toast.makeText(getApplicationContext(),"该垃圾类型暂无子分类",Toast.LENGTH_SHORT).show();
                    return;
                }
                showSelectDialog(mLableInfoBeanList, position);
            }
        });
        mRecyclerView.setAdapter(homeAdapter);
    }

    @Override
    public void codeData(ScanGun scanGun) {
        // Stored for dispatchKeyEvent; until this is called, key events go through normal
        // dispatch.
        mScanGun = scanGun;
    }

    @Override
    public void setEndWeight() {
        // Called when weighing is done: the button turns green and is enabled for upload.
        mSubtim.setText("上传信息");
        mSubtim.setEnabled(true);
        mSubtim.setBackgroundResource(R.drawable.bg_weight_green);
    }

    @Override
    public void codeDataInfo(String codeResult) {
        // Puts the button in its enabled start-weighing state and writes the scanned code into
        // mUserName, falling back to "FBA" when the result is empty.
        mSubtim.setBackgroundResource(R.drawable.bg_weight);
        mSubtim.setText("开始称重");
        mSubtim.setEnabled(true);
        if (TextUtils.isEmpty(codeResult)) {
            mUserName.setText("FBA");
        } else {
            mUserName.setText(codeResult);
        }
    }

    @Override
    public void codeDataCloseInfo(String codeTag) {
        // Only the exact tag "FBA" resets the screen; any other value, empty included, is shown as
        // a toast and nothing is cleared.
        if (TextUtils.isEmpty(codeTag) || !codeTag.equals("FBA")) {
            toastInfo(codeTag);
            return;
        }
        mUserName.setText(codeTag);
        // The reset returns the screen to its starting state: empty phone field, no stored number,
        // zero weights and a disabled start button.
        etPhoneNumber.setText("");
        mPhoneNumber = null;
        clearWeightInfo();
        mSubtim.setText("开始称重");
        mSubtim.setBackgroundResource(R.drawable.bg_close_weight);
        mSubtim.setEnabled(false);
        // The grid is refreshed here because clearWeightInfo changes the data without notifying
        // the adapter.
        if (mInfoBeanList != null) {
            for (int i = 0; i < mInfoBeanList.size(); i++) {
                mInfoBeanList.get(i).setWeight(0d);
            }
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void toastInfo(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public List<InfoBean> getGarbageList() {
        return mInfoBeanList;
    }

    @Override
    public void setWeightInfo(List<TongInfo> tongInfos) {
        if (tongInfos == null || tongInfos.size() <= 0) {
            toastInfo("称重异常");
            return;
        }
        if (mInfoBeanList == null || mInfoBeanList.size() <= 0) {
            toastInfo("垃圾类型列表数据异常");
            return;
        }
        // Each TongInfo carries a list index and a weight. For example, position 2 with weight 3.5
        // sets the third card's weight to 3.5, and the grid is redrawn once after all updates.
        for (int i = 0; i < tongInfos.size(); i++) {
            TongInfo info = tongInfos.get(i);
            mInfoBeanList.get(info.position).setWeight(info.weight);
        }
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearWeightInfo() {
        // Only the weights change and the adapter is not notified, so callers refresh the grid
        // themselves.
        if (mInfoBeanList == null || mInfoBeanList.size() <= 0) {
            toastInfo("垃圾类型列表数据异常");
            return;
        }
        for (InfoBean bean : mInfoBeanList){
            bean.setWeight(0d);
        }
    }

    private ScanGun mScanGun = null;
    private boolean isHandleKey = true;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back goes straight to normal dispatch before the scanner can see it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // key codes up to 6 are system keys and are swallowed
            if (keyCode > 6) {
                if (null == mScanGun) {
                    return super.dispatchKeyEvent(event);
                }
                // When the ScanGun claims the key as part of a scan, the event is consumed so the
                // focused field does not also receive it. Keys it rejects, and all key-up events,
                // fall through to normal dispatch.
                if (mScanGun.isMaybeScanning(keyCode, event)) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @OnClick({R.id.tv_exit, R.id.tv_subtim})
    public void onChangeClick(View view) {
        switch (view.getId()) {
            case R.id.tv_subtim:
                if (mPresenter == null) return;
                // An empty or missing weight map means no weighing has run yet, so a start command
                // is sent over the shared serial port. Once the map has entries, the same button
                // ends weighing instead.
                if (mPresenter.getWeightMap() == null || mPresenter.getWeightMap().isEmpty()) {
                    toastInfo("正在进行称重");
                    AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, FUNCTIONINSPECTION, LENGHT, 1);
                } else {
                    mPresenter.endWeight();
                }
                break;
            case R.id.tv_exit:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Recursive: every view in the tree, ViewGroups included, gets a touch listener that hides the
     * keyboard and returns false, so the touch still reaches the view's own handling. EditTexts
     * are skipped so that tapping them can still open the keyboard.
     */
    public void setupUI(final Activity activity, View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(activity, innerView);
            }
        }
    }

    public void hideSoftKeyboard(Activity activity) {
        // Skips a destroyed activity, and only asks InputMethodManager to hide the keyboard when
        // some view has focus and is attached to a window, since hideSoftInputFromWindow needs
        // that window token.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    0);
        }
    }

}
