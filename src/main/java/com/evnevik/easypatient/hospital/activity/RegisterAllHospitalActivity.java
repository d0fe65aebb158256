/*
 * Lets a user browse every hospital during registration, or skip straight to the main screen.
 * initView builds the adapter over displayedHospitals and requests all companies. The callback
 * gives each hospital a sort letter from its pinyin, sorts the list with a Chinese collator and
 * displays it. A side letter bar jumps to the first row of a letter, and the scroll listener keeps
 * a floating section header in step with the list, pushing it up as the next section arrives.
 * Search input swaps displayedHospitals for a filtered list from HospitalFilter, cancel restores
 * the full list, and item clicks read the hospital by position from displayedHospitals.
 */
package com.evnevik.easypatient.hospital.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.CharacterParser;
import com.evnevik.easypatient.common.utils.ContactLetterComparator;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.common.view.SearchLayout;
import com.evnevik.easypatient.common.view.SideBar;
import com.evnevik.easypatient.cure.adapter.HospitalAdapter;
import com.evnevik.easypatient.hospital.search.HospitalFilter;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.evnevik.easypatient.message.activity.HospitalDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：注册时浏览全部医院 Activity
 */
@ContentView(R.layout.activity_register_all_hospital)
public class RegisterAllHospitalActivity extends BaseActivity implements SearchLayout.SearchCallback {

    @ViewInject(R.id.treat_search_sl)
    private SearchLayout searchLayout;

    @ViewInject(R.id.treat_empty_tv)
    private TextView emptyText;

    @ViewInject(R.id.treat_hospital_lv)
    private ListView hospitalListView;

    @ViewInject(R.id.treat_catalog_tv)
    private TextView catalogText;

    @ViewInject(R.id.treat_notice_tv)
    private TextView noticeText;

    @ViewInject(R.id.treat_name_tv)
    private TextView nameText;

    @ViewInject(R.id.treat_sort_sb)
    private SideBar sideBar;

    @ViewInject(R.id.hospital_bind_ma)
    private MyActionbar actionbar;

    @ViewInject(R.id.title_lv)
    private LinearLayout titleLayout;

    private String phoneNumber;
    
    private String password;
    // 存放当前页面显示的数据，过滤时会变
    private ArrayList<Hospital> displayedHospitals = new ArrayList<Hospital>();
    // 所有医院的数据集合
    private ArrayList<Hospital> allHospitals = new ArrayList<Hospital>();
    
    // 专门用于分组
    private CharacterParser characterParser;
    // 根据汉语拼音的字母排序
    private ContactLetterComparator sorter;

    /**
     * Shows the rows of displayedHospitals. Filtering, cancel and loading assign a new list object
     * rather than editing the old one, so each change must be handed over through setData.
     */
    private HospitalAdapter hospitalAdapter;

    // 上次滚动的位置
    private int lastScrollPosition = -1;


    @Override
    protected void initActionbar() {
        // Skip opens MainActivity and finishes this screen, so Back does not return to the
        // hospital list.
        actionbar.setRightTv(R.string.hospital_skip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        });
        // INVISIBLE hides the left button but keeps its space in the bar.
        actionbar.setLeftbtnVisible(View.INVISIBLE);
    }

    @Override
    protected void initView() {
        phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
        password = getIntent().getStringExtra("PASSWORD");
        characterParser = CharacterParser.getInstance();
        sorter = new ContactLetterComparator();

        sideBar.setTextView(noticeText);
        searchLayout.setCallback(this);
        hospitalAdapter = new HospitalAdapter(mContext, displayedHospitals, true, false);
        hospitalListView.setAdapter(hospitalAdapter);
        // The dialog is closed in requestOK; the timeOut handler here does nothing.
        showDialog();
        ApiRequests.getAllCompanies(requestCallback);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initListener() {
        hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mContext, HospitalDetailActivity.class);
                // The hospital is put into the intent whole as the "data" extra, which requires
                // Hospital to be Serializable or Parcelable.
                intent.putExtra("data", displayedHospitals.get(position));
                startActivity(intent);
            }
        });

        // 侧边栏滚动事件监听器
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = hospitalAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row has that letter, so the list stays where it is.
                if (position != -1) {
                    hospitalListView.setSelection(position);
                }
            }
        });
        hospitalListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // section is the character code of the first visible row's sort letter, for
                // example 66 for "B". It is -1 when that row is past the end of
                // displayedHospitals, such as on an empty list, and then nothing below runs.
                int section = getSectionForPosition(firstVisibleItem);
                if (section == -1) {
                    return;
                }
                // This runs only when the first visible row has changed. It resets the header to
                // its resting place and labels it with the sort letter of the first row in that
                // section.
                if (firstVisibleItem != lastScrollPosition) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    catalogText.setText(displayedHospitals.get(
                            getPositionForSection(section)).sortLetters);
                }
                // Looks one row ahead. If row firstVisibleItem+1 is the first row of its letter, a
                // new section begins there, and the header has to be pushed up as that row reaches
                // it.
                int nextSection = getSectionForPosition(firstVisibleItem + 1);
                int nextSecPosition = getPositionForSection(nextSection);
                // nextSection is -1 when firstVisibleItem is the last row, and in that case
                // lastScrollPosition is left unchanged.
                if (nextSection != -1) {
                    // 下一个分组紧接在第一个可见项之后时，把标题往上推
                    if (nextSecPosition == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                    .getLayoutParams();
                            // For example, with a header 40 px high and the first child's bottom
                            // at 25 px, topMargin becomes -15 and the header slides up 15 px. Once
                            // the bottom is at 40 or more, the margin goes back to 0, and it is
                            // rewritten only if it was not 0 already.
                            if (bottom < titleHeight) {
                                params.topMargin = bottom - titleHeight;
                                titleLayout.setLayoutParams(params);
                            } else {
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    // Recorded so that the header text is rewritten only on the next change of the
                    // first visible row.
                    lastScrollPosition = firstVisibleItem;
                }
            }
        });
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the first character of the row's sortLetters as an int, without upper-casing it,
        // or -1 when position is past the end of displayedHospitals.
        if (displayedHospitals.size() > position && displayedHospitals.size() != 0){
            return displayedHospitals.get(position).sortLetters.charAt(0);
        }else{
            return -1;
        }

    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // A linear scan that returns the first row whose upper-cased sort letter equals section.
        // For example, rows A, A, B with section 'B' give 2; if no row matches, the result is -1.
        for (int i = 0; i < displayedHospitals.size(); i++) {
            String sortStr = displayedHospitals.get(i).sortLetters.toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showEditView() {
        sideBar.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        hospitalAdapter.setData(new ArrayList<Hospital>());
    }

    @Override
    public void cancel() {
        // Points at the same list object as allHospitals again, not at a copy.
        displayedHospitals = allHospitals;
        nameText.setVisibility(View.GONE);
        hospitalAdapter.setShowLetters(true);
        hospitalAdapter.setData(displayedHospitals);
        emptyText.setVisibility(View.GONE);
        sideBar.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void fillData(String hospName) {
        // Filtered rows are shown without letter headers.
        hospitalAdapter.setShowLetters(false);
        filterData(hospName);
    }

    private void filterData(String filterStr) {
        // This is always a new list, and an empty filterStr gives an empty one.
        displayedHospitals = HospitalFilter.filterHospitals(filterStr,allHospitals);

        hospitalAdapter.setData(displayedHospitals);
        if (displayedHospitals.size() == 0) {
            nameText.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
        }
        // An empty query returns no hospitals, which would otherwise show the empty-result text.
        // This hides it, so a blank search box shows a blank list with no message.
        if (TextUtils.isEmpty(filterStr)) {
            emptyText.setVisibility(View.INVISIBLE);
        }
    }

    private HttpRequestCallback requestCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String response) {
            // Closed before parsing, so the dialog also goes away when the response reports
            // failure; a failed response leaves the list as it was.
            closeDialog();
            if (AppUtils.isResponseSuccess(response)) {
                Type type = new TypeToken<BaseArrayResp<Hospital>>() {
                }.getType();
                BaseArrayResp<Hospital> baseResp = new Gson().fromJson(response, type);
                // Letters are assigned and the list is sorted before it is shown, so the side bar
                // and the header read final sortLetters values.
                allHospitals = baseResp.content;
                sortHospitals();
                // displayedHospitals and allHospitals now share one list object.
                displayedHospitals = allHospitals;
                hospitalAdapter.setData(displayedHospitals);
            }
        }

        @Override
        protected void timeOut() {
        }
    };

    /**
     * Sets sortLetters on every hospital, then orders allHospitals in place by companyName under
     * the Chinese collator; sortLetters play no part in that order.
     */
    private void sortHospitals() {
        String sortStr;
        // The letter is the character at index 1 of the pinyin string, upper-cased. For example,
        // "b" becomes "B", while a digit or symbol at that index puts the hospital in the "#"
        // group.
        for (Hospital hospital : allHospitals) {
            // 汉字转换成拼音
            sortStr = characterParser.toPinyin(hospital.companyName).substring(1, 2).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortStr.matches("[A-Z]")) {
                hospital.sortLetters = sortStr.toUpperCase();
            } else {
                hospital.sortLetters = "#";
            }
        }
        Collections.sort(allHospitals, new Comparator<Hospital>() {
            @Override
            public int compare(Hospital lhs, Hospital rhs) {
                // The Chinese-locale Collator compares names as Chinese text rather than by raw
                // char codes.
                return Collator.getInstance(Locale.CHINESE).compare(lhs.companyName, rhs.companyName);
            }
        });
    }

}
