/*
 * Shows every hospital returned by the server in a letter-grouped list with a side index and a
 * pinned section header, and switches to a filtered list without letters while searching. initView
 * starts the request, and dataCallback parses the response, gives each hospital a sort letter,
 * sorts allHospitals by name and points displayHospitals at that same list. The search layout
 * changes the mode through the SearchCallback methods: showEditView empties the list, fillData
 * filters it and cancel restores the full list. The scroll listener and the two section helpers
 * read only displayHospitals, so they work on whichever list was last assigned to it.
 */
package com.evnevik.easypatient.cure.activity;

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
import com.evnevik.easypatient.common.view.SearchLayout;
import com.evnevik.easypatient.common.view.SideBar;
import com.evnevik.easypatient.cure.adapter.HospitalAdapter;
import com.evnevik.easypatient.hospital.search.HospitalFilter;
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

@ContentView(R.layout.activity_choose_hospital)
public class ChooseHospitalActivity extends BaseActivity implements SearchLayout.SearchCallback{
    @ViewInject(R.id.treat_search_sl)
    private SearchLayout searchLayout;
    @ViewInject(R.id.treat_empty_tv)
    private TextView emptyTextView;
    @ViewInject(R.id.treat_hospital_lv)
    private ListView hospitalListView;
    @ViewInject(R.id.treat_catalog_tv)
    private TextView catalogTextView;
    @ViewInject(R.id.treat_notice_tv)
    private TextView noticeTextView;
    @ViewInject(R.id.hospital_name_tv)
    private TextView hospitalNameTextView;
    @ViewInject(R.id.treat_sort_sb)
    private SideBar sideBar;
    @ViewInject(R.id.title_lv)
    private LinearLayout titleLayout;

    private HospitalAdapter adapter;
    private CharacterParser characterParser;
    private ContactLetterComparator letterComparator;

    //Json解析得到的数据
    private ArrayList<Hospital> displayHospitals = new ArrayList<>(),
            allHospitals = new ArrayList<>();

    /**
     * First visible row seen at the last onScroll that found a following section; it starts at -1
     * so the header text is set on the first scroll call.
     */
    private int lastScrollPosition = -1;


    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initView() {
        characterParser = CharacterParser.getInstance();
        letterComparator = new ContactLetterComparator();

        //展示医院名称首字母拖动的TextView
        sideBar.setTextView(noticeTextView);
        //设置搜索栏
        searchLayout.setCallback(this);

        // The adapter is built over the still empty list, and data reaches it later only through
        // setData.
        adapter = new HospitalAdapter(mContext, displayHospitals, true, false);
        hospitalListView.setAdapter(adapter);
        // The loading dialog is closed in dataCallback.requestOK whether or not the response
        // reports success.
        showDialog();
        ApiRequests.getAllCompanies(dataCallback);
    }

    @Override
    protected void initListener() {

        hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, HospitalDetailActivity.class);
                // The position indexes displayHospitals, which is the list last assigned to it, so
                // in filtered mode a click opens the hospital from the filtered list.
                intent.putExtra("data", displayHospitals.get(position));
                startActivity(intent);
            }
        });

        //设置右侧SideBar的listener
        sideBar.setOnTouchingLetterChangedListener(
                new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //该字母首次出现的位置
                        int position = adapter.getPositionForSection(s.charAt(0));
                        // -1 means no row in the adapter starts with the touched letter, so the
                        // list stays where it is.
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
                // The section is the char code of the top row's sort letter, e.g. 66 for "B", or
                // -1 when the position is past the end of the list.
                int section = getSectionForPosition(firstVisibleItem);
                //判断position够不够
                if (section != -1) {
                    // The header is moved back to its resting place and relabelled only when the
                    // top row changes, not on every scroll event within the same row.
                    if (firstVisibleItem != lastScrollPosition) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        layoutParams.topMargin = 0;
                        titleLayout.setLayoutParams(layoutParams);
                        //设置titleTextView
                        catalogTextView.setText(displayHospitals.get(getPositionForSection(section)).sortLetters);
                    }

                    //下一个位置的section
                    int nextSection = getSectionForPosition(firstVisibleItem + 1);
                    // 找到该分组第一个元素的位置
                    int nextSectionPosition = getPositionForSection(nextSection);
                    // When the row below the top one starts a new letter group, the pinned header
                    // is pushed up so the next group's letter appears to shove it off.
                    if (nextSection != -1) {
                        //如果下一个位置的section和下个分组的第一个元素是一样的
                        if (nextSectionPosition == firstVisibleItem + 1) {
                            View childView = view.getChildAt(0);
                            if (childView != null) {
                                int titleHeight = titleLayout.getHeight();
                                int bottom = childView.getBottom();
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                                // If the top row's bottom edge is above the header's height, the
                                // header shifts up by the difference; e.g. a 40 px header and a
                                // bottom of 25 px give topMargin -15.
                                if (bottom < titleHeight) {
                                    layoutParams.topMargin = bottom - titleHeight;
                                    titleLayout.setLayoutParams(layoutParams);
                                } else {
                                    // Layout params are set again only when a push has left a
                                    // non-zero margin, which avoids a relayout on each scroll
                                    // event.
                                    if (layoutParams.topMargin != 0) {
                                        layoutParams.topMargin = 0;
                                        titleLayout.setLayoutParams(layoutParams);
                                    }
                                }
                            }
                        }
                        lastScrollPosition = firstVisibleItem;
                    }
                }
            }
        });
    }

    /**
     * 生成排序首字母并按医院名称排序
     */
    private void sortHospitals() {
        // Each hospital gets one upper-case letter taken from the pinyin of its company name, or
        // "#" when that character is not A to Z; the side bar lookup, the section helpers and the
        // header text all read this letter.
        for (Hospital hospital : allHospitals) {
            //汉字转换成拼音
            String pinyin = characterParser.toPinyin(hospital.companyName);
            String sortString = pinyin.substring(1, 2).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                hospital.sortLetters = sortString.toUpperCase();
            } else {
                hospital.sortLetters = "#";
            }

        }
        // The order comes from a Chinese-locale Collator applied to companyName, not from
        // sortLetters, and a Collator is fetched for each comparison.
        Collections.sort(allHospitals, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareCompanyNames((Hospital) lhs, (Hospital) rhs);
            }

            //比较中文字符串
            private int compareCompanyNames(Hospital o1, Hospital o2) {
                return Collator.getInstance(Locale.CHINESE).compare(o1.companyName, o2.companyName);
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并动态更新ListView
     */
    private void filterHospitals(String filterString) {
        // The filter result replaces displayHospitals, so from then on clicks, scrolling and the
        // section helpers all work only on the matches.
        displayHospitals = HospitalFilter.filterHospitals(filterString, allHospitals);
        adapter.setData(displayHospitals);

        // With no matches the name header is hidden and the empty text is shown; with matches the
        // empty text is made invisible, so it still takes up layout space.
        if (displayHospitals.size() == 0) {
            hospitalNameTextView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            hospitalNameTextView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.INVISIBLE);
        }
        // An empty filter string never shows the empty text, even when the filtered list is empty.
        if (TextUtils.isEmpty(filterString)) {
            emptyTextView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // -1 covers both an empty list and a position past the end, e.g. position 5 in a list of
        // 5.
        if (displayHospitals.size() <= position || displayHospitals.size() == 0) {
            return -1;
        }
        return displayHospitals.get(position).sortLetters.charAt(0);
    }
    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan that returns the first row whose upper-cased sort letter equals the section
        // code, e.g. 0 when "A" appears at rows 0 and 3, and -1 when no row matches.
        for (int i = 0; i < displayHospitals.size(); i++) {
            String sortString = displayHospitals.get(i).sortLetters;
            char firstChar = sortString.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only a successful response replaces the lists, and a timeout is handled with no action.
     */
    private HttpRequestCallback dataCallback = new HttpRequestCallback(ChooseHospitalActivity.this) {
        @Override
        protected void requestOK(String content) {
            closeDialog();
            if (AppUtils.isResponseSuccess(content)) {
                Type beanType = new TypeToken<BaseArrayResp<Hospital>>() {
                }.getType();
                BaseArrayResp<Hospital> resp = new Gson().fromJson(content, beanType);
                // allHospitals and displayHospitals end up as the same list object, so the sort
                // below also orders what the adapter shows.
                allHospitals = resp.content;
                sortHospitals();
                displayHospitals = allHospitals;
                adapter.setData(displayHospitals);
            }
        }

        @Override
        protected void timeOut() {

        }
    };

    /**
     * 取消搜索，重新显示全部数据
     */
    @Override
    public void cancel() {
        // Goes back to the full sorted list, shows the letter grouping again, and brings back the
        // side bar and the pinned header.
        displayHospitals = allHospitals;
        hospitalNameTextView.setVisibility(View.GONE);
        adapter.setShowLetters(true);
        adapter.setData(displayHospitals);
        emptyTextView.setVisibility(View.GONE);

        //显示sidebar
        sideBar.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEditView() {
        //隐藏sidebar
        sideBar.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        //清空数据
        adapter.setData(new ArrayList<Hospital>());
    }

    @Override
    public void fillData(String filterText) {
        // 无论是重新输入还是回显，数据都不显示A到Z
        adapter.setShowLetters(false);
        // Letters are turned off before filtering, so both new input and restored search text show
        // the results without letter groups.
        filterHospitals(filterText);
    }
}
