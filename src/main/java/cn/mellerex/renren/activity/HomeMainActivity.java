package cn.mellerex.renren.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.adapter.HomeNewsListAdapter;
import cn.mellerex.renren.adapter.MyPageAdapter;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.News;
import cn.mellerex.renren.bean.School;
import cn.mellerex.renren.dao.NewsDao;
import cn.mellerex.renren.net.DataHandle;
import cn.mellerex.renren.net.DataLoad;
import cn.mellerex.renren.utils.LogUtil;
import cn.mellerex.renren.utils.Utils;
import cn.mellerex.renren.widget.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeMainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    public static final String TAG = "HomeMainActivity";
    private ViewPager vPager;
    private MyPageAdapter mPagerAdapter;
    private ImageView vBack;
    private TextView vTitle;
    private DropdownRefreshListView vListView1;
    private DropdownRefreshListView vListView2;
    private DropdownRefreshListView vListView3;
    private HomeNewsListAdapter mAdapter1;
    private HomeNewsListAdapter mAdapter2;
    private HomeNewsListAdapter mAdapter3;
    private List<View> views;
    private List<News> newsList1;
    private List<News> newsList2;
    private List<News> newsList3;
    private RelativeLayout vTabSchool, vTabBulletin, vTabNews;
    private TextView tvSchool, tvBulletin, tvNews;
    private ImageView vIndicator;
    ImageView ivOrderSchool, ivOrderNotice, ivOrderNews;
    View selectItem;
    private Spinner vArea;
    private Spinner vSchool;
    private List<String> areas;
    private List<String> codes;
    private LinearLayout layoutSpinner;
    private ArrayAdapter<String> schoolAdapter;
    private ArrayList<School>  schools = new ArrayList<School>() ;
    private ArrayList<String> school_names = new ArrayList<String>();
    private School curSchool;
    String cur_school_news_id;
    public static final int MSG_SCHOOL_SUCCEED = 10;
    public static final int MSG_SCHOOL_FAIL = -10;
    public static final int MSG_BULLETIN_SUCCEED = 20;
    public static final int MSG_BULLETIN_FAIL = -20;
    public static final int MSG_NEWS_SUCCEED = 30;
    public static final int MSG_NEWS_FAIL = -30;
    public static int Refresh = 0;
    public static int Load = 1;
    private int pageNum1, pageNum2, pageNum3, loadType1, loadType2, loadType3;
    private boolean loading1, loading2, loading3;
    private String caller, newsType, clickNewsID;
    private String curAreaCode, curAreaName;
    private Button vSign1, vSign2, vSign3;
    private int currIndex = 0;
    private int offset = 0;
    private int position_one;
    private int position_two;
    private int indicatorWidth;
    private NewsDao newsDao;
    private String cur_school_id;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        initUI();
        initWidth();//初始化位移动画
        changeTab(0);            //默认显示公告页面
        setRegister();

        cur_school_id = spu.getString("school_id","") ;
        getSchoolInfo(cur_school_id);
        if (!loading1)
        {
            pageNum1 = 1;
            loadType1 = Refresh;
            loadSchoolNews(pageNum1);
        }
        if (!loading2)
        {
            pageNum2 = 1;
            loadType2 = Refresh;
            loadBulletin(pageNum2);                                          //获取公告列表
        }
        if (!loading3)
        {
            pageNum3 = 1;
            loadType3 = Refresh;
            loadNewsList(pageNum3);    //获取政务动态列表
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (currIndex == 1)
        {
            Animation animation = new TranslateAnimation(offset, position_one, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            vIndicator.startAnimation(animation);
        }
        if (currIndex == 2)
        {
            Animation animation = new TranslateAnimation(offset, position_two, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            vIndicator.startAnimation(animation);
        }
        String school_id = spu.getString("school_id","") ;
        if (!Utils.isEmpty(school_id) && !school_id.equals(cur_school_id))
        {
            cur_school_id = school_id ;
            getSchoolInfo(school_id);
            LogUtil.LogI(TAG, "需要刷新学校");
        }else
        {
            LogUtil.LogI(TAG, "不需要刷新学校");
        }
        refreshSign();
    }

    private void refreshSign()
    {
        int school_size = spu.getInt("school_size", 0);
        int bulletin_size = spu.getInt("bulletin_size", 0);
        int news_size = spu.getInt("news_size", 0);
        if (school_size != 0)
        {
            vSign1.setVisibility(View.VISIBLE);
            vSign1.setText("" + school_size);
        } else
        {
            vSign1.setVisibility(View.GONE);
        }
        if (bulletin_size != 0)
        {
            vSign2.setVisibility(View.VISIBLE);
            vSign2.setText("" + bulletin_size);
        } else
        {
            vSign2.setVisibility(View.GONE);
        }
        if (news_size != 0)
        {
            vSign3.setVisibility(View.VISIBLE);
            vSign3.setText("" + news_size);
        } else
        {
            vSign3.setVisibility(View.GONE);
        }
    }

    public void initUI()
    {
        ivOrderSchool = (ImageView) findViewById(R.id.iv_order1);
        ivOrderSchool.setOnClickListener(this);
        ivOrderNotice = (ImageView) findViewById(R.id.iv_order2);
        ivOrderNotice.setOnClickListener(this);
        ivOrderNews = (ImageView) findViewById(R.id.iv_order3);
        ivOrderNews.setOnClickListener(this);
        cur_school_news_id = spu.getString("news_id","");
        newsDao = new NewsDao(this);
        vTitle = (TextView) findViewById(R.id.tv_title);
        vTitle.setText("新闻资讯");
        vBack = (ImageView) findViewById(R.id.iv_back);
        vBack.setOnClickListener(this);

        newsList1 = new ArrayList<News>();
        newsList2 = new ArrayList<News>();
        newsList3 = new ArrayList<News>();
        newsList1 = newsDao.querryNewsbyType(1);
        newsList2 = newsDao.querryNewsbyType(2);
        newsList3 = newsDao.querryNewsbyType(3);
        tvSchool = (TextView) findViewById(R.id.tv_tab_school);
        tvBulletin = (TextView) findViewById(R.id.tv_tab_bulletin);
        tvNews = (TextView) findViewById(R.id.tv_tab_news);
        vTabSchool = (RelativeLayout) findViewById(R.id.tab_school);
        vTabBulletin = (RelativeLayout) findViewById(R.id.tab_bulletin);
        vTabNews = (RelativeLayout) findViewById(R.id.tab_news);
        vTabSchool.setOnClickListener(this);
        vTabBulletin.setOnClickListener(this);
        vTabNews.setOnClickListener(this);
        vSign1 = (Button) findViewById(R.id.iv_sign_1);
        vSign2 = (Button) findViewById(R.id.iv_sign_2);
        vSign3 = (Button) findViewById(R.id.iv_sign_3);
        vPager = (ViewPager) findViewById(R.id.pager);
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2)
            {
            }

            @Override
            public void onPageSelected(int i)
            {
                switch (i)
                {
                    case 0:
                        spu.setInt("school_size", 0);
                        vSign1.setVisibility(View.GONE);
                        break;
                    case 1:
                        spu.setInt("bulletin_size", 0);
                        vSign2.setVisibility(View.GONE);
                        break;
                    case 2:
                        spu.setInt("news_size", 0);
                        vSign3.setVisibility(View.GONE);
                        break;
                }
                refreshSign();
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {
            }
        });

        views = new ArrayList<View>();
        View v1 = this.getLayoutInflater().inflate(R.layout.view_news_school, null);
        View v2 = this.getLayoutInflater().inflate(R.layout.view_news_bulletin, null);
        View v3 = this.getLayoutInflater().inflate(R.layout.view_news_news, null);

        vListView1 = (DropdownRefreshListView) v1.findViewById(R.id.lv_school);

        vListView2 = (DropdownRefreshListView) v2.findViewById(R.id.lv_bulletin);

        vListView3 = (DropdownRefreshListView) v3.findViewById(R.id.lv_news);
        vListView1.setOnItemClickListener(this);
        vListView2.setOnItemClickListener(this);
        vListView3.setOnItemClickListener(this);

        mAdapter1 = new HomeNewsListAdapter(this, handler);
        mAdapter2 = new HomeNewsListAdapter(this, handler);
        mAdapter3 = new HomeNewsListAdapter(this, handler);
        vListView1.setAdapter(mAdapter1);
        vListView2.setAdapter(mAdapter2);
        vListView3.setAdapter(mAdapter3);

        mAdapter1.setList(newsList1);
        mAdapter2.setList(newsList2);
        mAdapter3.setList(newsList3);
        views.add(v2);
        views.add(v3);
        views.add(v1);
        mPagerAdapter = new MyPageAdapter(views);
        vPager.setAdapter(mPagerAdapter);
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                changeTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        vListView1.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (!loading1)
                {
                    pageNum1 = 1;
                    loadType1 = Refresh;
                    loadSchoolNews(pageNum1);
                } else
                {
                    showToast("正在加载,请稍后...");
                    vListView1.onRefreshComplete();
                }
            }
        });
        vListView1.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener()
        {
            @Override
            public void onLoadMore()
            {
                if (!loading1)
                {
                    pageNum1++;
                    loadType1 = Load;
                    loadSchoolNews(pageNum1);
                } else
                {
                    vListView1.loadSuccess();
                }
            }
        });

        vListView2.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (!loading2)
                {
                    pageNum2 = 1;
                    loadType2 = Refresh;
                    loadBulletin(pageNum2);
                } else
                {
                    showToast("正在加载,请稍后...");
                    vListView2.onRefreshComplete();
                }
            }
        });
        vListView2.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener()
        {
            @Override
            public void onLoadMore()
            {
                if (!loading2)
                {
                    pageNum2++;
                    loadType2 = Load;
                    loadBulletin(pageNum2);
                } else
                {
                    vListView2.loadSuccess();
                }
            }
        });

        vListView3.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (!loading3)
                {
                    pageNum3 = 1;
                    loadType3 = Refresh;
                    loadNewsList(pageNum3);
                } else
                {
                    showToast("正在加载,请稍后...");
                    vListView3.onRefreshComplete();
                }
            }
        });
        vListView3.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener()
        {
            @Override
            public void onLoadMore()
            {
                if (!loading3)
                {
                    pageNum3++;
                    loadType3 = Load;
                    loadNewsList(pageNum3);
                } else
                {
                    vListView3.loadSuccess();
                }
            }
        });

        areas = Arrays.asList(getResources().getStringArray(R.array.areas)) ;
        codes = Arrays.asList(getResources().getStringArray(R.array.area_code)) ;
        vArea = (Spinner) findViewById(R.id.sp_area);
        vArea.setPrompt("请选择地区");
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.areas,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vArea.setAdapter(adapter);
        vArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                curAreaCode = codes.get(pos) ;
                curAreaName = areas.get(pos);
                loadSchools(codes.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        vSchool = (Spinner) findViewById(R.id.sp_school);
        schoolAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, school_names);
        schoolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vSchool.setAdapter(schoolAdapter);
        vSchool.setPrompt("请选择学校");
        vSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                School school = schools.get(pos) ;
                curSchool = school ;
                LogUtil.LogI(TAG,"选择了school="+school.school_name+" id="+school.school_id);
                getSchoolInfo(school.school_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        layoutSpinner = (LinearLayout) findViewById(R.id.layout_spinner);
        layoutSpinner.setVisibility(View.GONE);
        ImageButton vChoose = (ImageButton) findViewById(R.id.iv_right);
        vChoose.setVisibility(View.VISIBLE);
        vChoose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                layoutSpinner.setVisibility(layoutSpinner.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
    {
        Intent intent = new Intent(HomeMainActivity.this, NewsDetailActivity.class);
        intent.putExtra("position", position - 1);
        switch (parent.getId())
        {
            case R.id.lv_school:
                newsType = "1001";
                clickNewsID = newsList1.get(position - 1).getId();
                loadNewsDetail(clickNewsID, "http://203.0.113.10/gzdx/getData.do");
                break;
            case R.id.lv_bulletin:
                clickNewsID = newsList2.get(position - 1).getId();
                newsType = "1002";
                loadNewsDetail(clickNewsID, "http://www.bulletin.example/int/getData.do");
                break;
            case R.id.lv_news:
                clickNewsID = newsList3.get(position - 1).getId();
                newsType = "1003";
                loadNewsDetail(clickNewsID, "http://203.0.113.10/gzdx/getData.do");
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tab_school:
                vPager.setCurrentItem(2);
                break;
            case R.id.tab_bulletin:
                vPager.setCurrentItem(0);
                break;
            case R.id.tab_news:
                vPager.setCurrentItem(1);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        spu.setInt("total_size", 0);
        spu.setInt("school_size", 0);
        spu.setInt("bulletin_size", 0);
        spu.setInt("news_size", 0);
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void loadSchoolNews(int pageNum)
    {
        showProgressDialog();
        loading1 = true;
        AjaxParams params = new AjaxParams();
        if(Utils.isEmpty(cur_school_news_id)){
            params.put("schoolId", "279");
        }else{
            if("0".equals(cur_school_news_id)){//查全部新闻
                System.out.println("查全部新闻");
            }else{
                params.put("schoolId", cur_school_news_id);
            }
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        DataLoad.loadRenRenData(this, handler, MSG_SCHOOL_SUCCEED, MSG_SCHOOL_FAIL, params, "http://203.0.113.10/gzdx/getList.do");
    }

    public void loadBulletin(int pageNum)
    {
        showProgressDialog();
        loading2 = true;
        AjaxParams params = new AjaxParams();
        params.put("item", "Bulletin");
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        DataLoad.loadRenRenData(this, handler, MSG_BULLETIN_SUCCEED, MSG_BULLETIN_FAIL, params, "http://www.bulletin.example/int/getList.do");
    }

    public void loadNewsList(int pageNum)
    {
        showProgressDialog();
        loading3 = true;
        AjaxParams params = new AjaxParams();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        DataLoad.loadRenRenData(this, handler, MSG_NEWS_SUCCEED, MSG_NEWS_FAIL, params, "http://203.0.113.10/gzdx/getNewsList.do");
    }

    public void loadNewsDetail(String id, String url)
    {
        showProgressDialog("正在加载...");
        AjaxParams params = new AjaxParams();
        params.put("newsId", id);
        DataLoad.loadRenRenData(this, handler, DataLoad.LOAD_DATA_SUCCESS, DataLoad.LOAD_DATA_FAIL, params, url);
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what)
            {
                case DataLoad.GET_SCHOOLS_SUCCESS:
                    dismissProgressDialog();
                    JSONObject response = (JSONObject)msg.obj;
                    JSONArray list = response.optJSONArray("result_list");
                    if (list!=null && list.length()>0)
                    {
                        schools.clear();
                        for(int i=0; i<list.length(); i++)
                        {
                            schools.add(jsonToSchool(list.optJSONObject(i))) ;
                        }
                        school_names.clear();
                        for(School school:schools)
                        {
                            school_names.add(school.school_name) ;
                        }
                        schoolAdapter.notifyDataSetChanged();
                        vSchool.setSelection(0);
                    } else
                    {
                        showToast("该地区没有学校");
                    }
                    break;
                case DataLoad.GET_SCHOOLS_FAIL:
                    dismissProgressDialog();
                    showToast("获取学校失败，请重试");
                    break;
                case DataLoad.GET_SCHOOL_INFO_SUCCESS:
                    dismissProgressDialog();
                    JSONObject data = ((JSONObject)msg.obj).optJSONObject("school_data_ext");
                    if(data!=null)
                    {
                        String news_id = data.optString("news_id");
                        String videos_id = data.optString("videos_id");
                        data.optString("school_name");

                        cur_school_news_id = news_id ;
                        pageNum1 = 1;
                        loadType1 = Refresh;
                        loadSchoolNews(pageNum1);
                        LogUtil.LogI(TAG,"获取学校信息成功 news_id="+news_id+" videos_id="+videos_id);
                    }else
                    {
                        LogUtil.LogI(TAG,"获取学校信息失败 data为空");
                    }
                    break;
                case DataLoad.GET_SCHOOL_INFO_FAIL:
                    dismissProgressDialog();
                    LogUtil.LogI(TAG,"获取学校信息失败");
                    break;
                case DataLoad.LOAD_DATA_FAIL:
                    dismissProgressDialog();
                    showToast("亲~该内容读取有误，请登录示例资讯平台浏览");
                    break;
                case DataLoad.NO_NETWORK:
                    showToast("网络未连接");
                    break;
                case MSG_SCHOOL_SUCCEED:
                    loading1 = false;
                    JSONObject response1 = (JSONObject) msg.obj;
                    List<News> data1 = DataHandle.json2NewsList(response1);
                    if (loadType1 == Refresh)
                    {
                        if (!Utils.listIsNullOrEmpty(data1))
                        {
                            newsList1 = data1;
                            mAdapter1.setList(newsList1);
                        } else
                        {
                            showToast("暂无快讯");
                        }
                        vListView1.onRefreshComplete();
                    } else if (loadType1 == Load)
                    {
                        if (!Utils.listIsNullOrEmpty(data1))
                        {
                            newsList1.addAll(data1);
                            mAdapter1.setList(newsList1);
                            vListView1.loadSuccess();
                        } else
                        {
                            showToast("暂无快讯");
                            vListView1.loadEnd();
                        }
                    }
                    if (newsDao.deleteNewsWithType(1))
                    {
                        newsDao.addNewses(newsList1, 1);
                    }
                    break;
                case MSG_SCHOOL_FAIL:
                    loading1 = false;
                    vListView1.onRefreshComplete();
                    vListView1.loadSuccess();
                    vListView1.loadEnd();
                    break;
                case MSG_BULLETIN_SUCCEED:
                    loading2 = false;
                    JSONObject response2 = (JSONObject) msg.obj;
                    List<News> data2 = DataHandle.json2NewsList(response2);
                    if (loadType2 == Refresh)
                    {
                        if (!Utils.listIsNullOrEmpty(data2))
                        {
                            newsList2 = data2;
                            mAdapter2.setList(newsList2);
                        } else
                        {
                            showToast("暂无公告");
                        }
                        vListView2.onRefreshComplete();
                    } else if (loadType2 == Load)
                    {
                        if (!Utils.listIsNullOrEmpty(data2))
                        {
                            newsList2.addAll(data2);
                            mAdapter2.setList(newsList2);
                            vListView2.loadSuccess();
                        } else
                        {
                            showToast("暂无公告");
                            vListView2.loadEnd();
                        }
                    }
                    if (newsDao.deleteNewsWithType(2))
                    {
                        newsDao.addNewses(newsList2, 2);
                    }
                    break;
                case MSG_BULLETIN_FAIL:
                    loading2 = false;
                    vListView2.onRefreshComplete();
                    vListView2.loadSuccess();
                    vListView2.loadEnd();
                    break;
                case MSG_NEWS_SUCCEED:
                    loading3 = false;
                    JSONObject response3 = (JSONObject) msg.obj;
                    List<News> data3 = DataHandle.json2NewsList(response3);
                    if (loadType3 == Refresh)
                    {
                        if (!Utils.listIsNullOrEmpty(data3))
                        {
                            newsList3 = data3;
                            mAdapter3.setList(newsList3);
                        } else
                        {
                            showToast("暂无动态");
                        }
                        vListView3.onRefreshComplete();
                    } else if (loadType3 == Load)
                    {
                        if (!Utils.listIsNullOrEmpty(data3))
                        {
                            newsList3.addAll(data3);
                            mAdapter3.setList(newsList3);
                            vListView3.loadSuccess();
                        } else
                        {
                            showToast("暂无动态");
                            vListView3.loadEnd();
                        }
                    }
                    if (newsDao.deleteNewsWithType(3))
                    {
                        newsDao.addNewses(newsList3, 3);
                    }
                    break;
                case MSG_NEWS_FAIL:
                    loading3 = false;
                    vListView3.onRefreshComplete();
                    vListView3.loadSuccess();
                    vListView3.loadEnd();
                    break;
                case DataLoad.LOAD_DATA_SUCCESS://资讯请求成功
                    dismissProgressDialog();
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    News news = DataHandle.json2News(jsonObject);
                    Intent intent = new Intent(HomeMainActivity.this, NewsDetailActivity.class);
                    intent.putExtra("type", newsType);
                    intent.putExtra("newsId", clickNewsID);
                    intent.putExtra("news", news);
                    startActivity(intent);
                    break;
            }
        }
    };

    public void changeTab(int i)
    {
        tvSchool.setTextColor(getResources().getColor(R.color.font_tab_unselected_color));
        tvBulletin.setTextColor(getResources().getColor(R.color.font_tab_unselected_color));
        tvNews.setTextColor(getResources().getColor(R.color.font_tab_unselected_color));
        animIndicator(i);
        switch (i)
        {
            case 0:                                      //公告
                tvBulletin.setTextColor(getResources().getColor(R.color.font_tab_selected_color));
                if (Utils.listIsNullOrEmpty(newsList2))
                {
                    pageNum2 = 1;
                    loadType2 = Refresh;
                    loadBulletin(pageNum2);
                }
                break;
            case 1:                                     //政务动态
                tvNews.setTextColor(getResources().getColor(R.color.font_tab_selected_color));
                if (Utils.listIsNullOrEmpty(newsList3))
                {
                    pageNum3 = 1;
                    loadType3 = Refresh;
                    loadNewsList(pageNum3);
                }
                break;
            case 2:                                     //学校快讯
                tvSchool.setTextColor(getResources().getColor(R.color.font_tab_selected_color));
                if (Utils.listIsNullOrEmpty(newsList1))
                {
                    pageNum1 = 1;
                    loadType1 = Refresh;
                    loadSchoolNews(pageNum1);
                }
                break;
            default:
                break;
        }
    }

    private void loadSchools(String id)
    {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        params.put("area_code", id);
        DataLoad.loadData(this, handler, DataLoad.GET_SCHOOLS_SUCCESS, DataLoad.GET_SCHOOLS_FAIL, params,
                "http://203.0.113.20/eip-platform-openapi-server/rest/user/get_school_by_area");
    }

    public void getSchoolInfo(String school_id)
    {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        params.put("school_id", school_id);
        DataLoad.loadData(this, handler, DataLoad.GET_SCHOOL_INFO_SUCCESS, DataLoad.GET_SCHOOL_INFO_FAIL, params,
                "http://203.0.113.20/eip-platform-openapi-server/rest/user/get_school_data_ext");
    }

    private void setRegister()
    {
        IntentFilter intentFilter = new IntentFilter();
        receiver = new NoticeReceiver();
        intentFilter.addAction("action_notice");
        registerReceiver(receiver, intentFilter);
    }

    //初始化动画
    private void initWidth()
    {
        vIndicator = (ImageView) findViewById(R.id.iv_bottom_line);
        indicatorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tab_line).getWidth();
        System.out.println("--indicatorWidth--" + indicatorWidth);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        System.out.println("--screenW--" + screenW);
        offset = ((screenW / 3) - indicatorWidth) / 2;// 计算偏移量
        System.out.println("--offset--" + offset);
        position_one = offset * 2 + indicatorWidth;
        position_two = position_one * 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        vIndicator.setImageMatrix(matrix);
    }

    private void animIndicator(int i)
    {
        Animation animation = null;
        switch (i)
        {
            case 0:
                if (currIndex == 1)
                {
                    animation = new TranslateAnimation(position_one, 0, 0, 0);
                } else if (currIndex == 2)
                {
                    animation = new TranslateAnimation(position_two, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0)
                {
                    animation = new TranslateAnimation(offset, position_one, 0, 0);
                } else if (currIndex == 2)
                {
                    animation = new TranslateAnimation(position_two, position_one, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0)
                {
                    animation = new TranslateAnimation(offset, position_two, 0, 0);
                } else if (currIndex == 1)
                {
                    animation = new TranslateAnimation(position_one, position_two, 0, 0);
                }
                break;
        }
        if (animation != null)
        {
            currIndex = i;
            animation.setFillAfter(true);
            animation.setDuration(300);
            vIndicator.startAnimation(animation);
        }
    }

    NoticeReceiver receiver;

    public class NoticeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            int type = intent.getIntExtra("type", 0);
            intent.getIntExtra("size", 0);
            switch (type)
            {
                case 1:
                    vSign1.setVisibility(View.VISIBLE);
                    vSign1.setText("" + spu.getInt("school_size", 0));
                    if (!loading1)
                    {
                        pageNum1 = 1;
                        loadType1 = Refresh;
                        loadSchoolNews(pageNum1);
                    }
                    break;
                case 2:
                    vSign2.setVisibility(View.VISIBLE);
                    vSign2.setText("" + spu.getInt("bulletin_size", 0));
                    if (!loading2)
                    {
                        pageNum2 = 1;
                        loadType2 = Refresh;
                        loadBulletin(pageNum2);
                    }
                    break;
                case 3:
                    vSign3.setVisibility(View.VISIBLE);
                    vSign3.setText("" + spu.getInt("news_size", 0));
                    if (!loading3)
                    {
                        pageNum3 = 1;
                        loadType3 = Refresh;
                        loadNewsList(pageNum3);
                    }
                    break;
            }
        }
    }

    public static School jsonToSchool(JSONObject json)
    {
        School school = new School() ;
        school.caller = json.optString("caller");
        school.school_id = json.optString("school_id");
        school.school_name = json.optString("school_name");
        return school;
    }
}
