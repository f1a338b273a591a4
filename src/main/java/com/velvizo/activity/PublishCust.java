/*
 * Screen for creating a company listing or, when started with an "alter" XiangQingBean extra,
 * editing an existing one. initView binds views and listeners, and init sets defaults and loads
 * the edit data. The user fills text fields, ticks varieties, picks a port and a location, and
 * chooses a grain category and grade, which arrive as EventBus MsgBean events. Logo, cover and up
 * to nine gallery images are each saved to tempFile and posted by uploadImage, and the shared
 * handler stores each returned url according to the message id. On submit IsFabu copies and checks
 * the form, then PublishCustDate or AlterCustDate posts it, and the handler closes the screen when
 * the server answers code 0.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.CityPickerView;
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.adapter.PublishCust_img_Adapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.ImageBean;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.RankBean;
import com.velvizo.bean.UpLoadImgBean;
import com.velvizo.bean.User;
import com.velvizo.bean.XiangQingBean;
import com.velvizo.pengyouq.Lyq_GridView;
import com.velvizo.pengyouq.Pv_imageview;
import com.velvizo.utils.FileUtils;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.CircleImageView;
import com.velvizo.xiangceutil.BitmapCache;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class PublishCust extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Variety checkboxes; each one adds or removes its Chinese variety name in cust_pinzhongList
     * through onCheckedChanged.
     */
    private CheckBox cust_yumi, cust_dami, cust_maifu, cust_mianfen, cust_daogu, cust_dadou, cust_xiaomai, cust_doupo;
    /**
     * Ticked variety names in tick order; IsFabu joins them with single spaces, e.g. [玉米, 大豆]
     * becomes "玉米 大豆", which is the format alterDate splits back.
     */
    private List<String> cust_pinzhongList;
    private ImageView cust_return, cust_fmimg;
    private Button cust_fabu, btn_quxiao, cust_address_ll, cust_product_name_btn;
    private EditText cust_name, cust_jianjie, cust_gonggao, cust_address, cust_username, cust_userphone, cust_userwork, cust_product_name, cust_product_price, cust_product_number;
    private TextView cust_product_rank, cust_pinzhong;
    private LinearLayout cust_pinzhong_ll, cust_llimg;
    private RadioGroup xuanzeqi;
    private PublishCust_img_Adapter publishcust_img_adapter;
    private Lyq_GridView cust_gvimg;
    private RadioButton cust_jinzhou, cust_bayu;
    private CircleImageView cust_logo;
    private FileUtils fileUtils;
    /**
     * Last saved image file; uploadImage sends whatever this holds at the moment it is called, so
     * it has to be set right before each upload.
     */
    private File tempFile;
    /**
     * Form values copied out of the views by IsFabu and grade values set by onEvent(MsgBean);
     * PublishCustDate and AlterCustDate read them when building the request body.
     */
    private String user_Id, grade, grainType, companyName, companyPrice, deal, companyTou, companyPinzhong, other, companyGonggao,
            companyDiqu, companyGang, companyLianxirenOne, companyLianxirenTwo, companyLianxirenThree, companyJieshao,
            companyQiye, companyRenzheng, companyNeed, company_id, nowState, old_price,
            waterContent, bulkDensity, impurity, mildew, imperfectGrain, proteinSolubility, proteinSolubilityBack, ureaEnzymeActivity, ureaEnzymeActivityBack, macAccuracy, colorSmell, company_cover_image,
            proteinContent, crudeFiber, crudeProtein, crudeAsh,
            isPowder, brand, brokenRice, commodityAttribute, companyImg, companyGrainmarket, oper_id;
    private Integer quality, isSkin;
    private Long companyNewId;
    /**
     * Server urls of the uploaded logo and cover, set by the UPLOADIMG1 and UPLOADIMG2 handler
     * cases or taken from the edited listing; IsFabu refuses a submit while the logo url is empty.
     */
    private String cust_fmimg_url, cust_logo_url;
    /**
     * Handler message ids for the update and insert requests; they are kept apart from the upload
     * ids 2 to 4 and from 1 and 404, since the handler switches on them.
     */
    private final int ALTERUPDATE = 6;
    private final int ADDUSERCUST = 5;
    /**
     * img_url holds the uploaded gallery urls that the grid shows; imagePath records the local
     * paths of the picked files.
     */
    private List<String> img_url, imagePath;
    /**
     * Comma-joined gallery urls built by IsFabu and sent as companyImg; it is emptied again when
     * an insert or update answer arrives.
     */
    private StringBuffer stringbuffer = new StringBuffer("");
    /**
     * Port code sent as companyGang: "2" for the cust_jinzhou button, which is also the default,
     * and "3" for cust_bayu.
     */
    private String cust_jb_index = "2";
    /**
     * Grade index from the grade event; "-1" means no standard grade, so the request sends the
     * free text in other instead of the quality values.
     */
    private String rankIndex = "-1";
    /**
     * Set to 1 when the screen was opened with listing data to edit; submit then goes to
     * AlterCustDate as long as company_id is also set.
     */
    private int isalter = 0;
    private RankBean rankBean;


    /**
     * Inflates the layout and wires every clickable view to onClick and every variety checkbox to
     * onCheckedChanged; init depends on these listeners being in place, since its checkbox calls
     * must reach onCheckedChanged.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.publishcust);

        cust_return = (ImageView) findViewById(R.id.cust_return);
        cust_fabu = (Button) findViewById(R.id.cust_fabu);
        btn_quxiao = (Button) findViewById(R.id.btn_quxiao);
        cust_logo = (CircleImageView) findViewById(R.id.cust_logoimg);
        cust_fmimg = (ImageView) findViewById(R.id.cust_fengmianimg);
        cust_gvimg = (Lyq_GridView) findViewById(R.id.cust_gv_img);
        cust_llimg = (LinearLayout) findViewById(R.id.cust_logoimg_ll);
        cust_yumi = (CheckBox) findViewById(R.id.cust_yumi);
        cust_dami = (CheckBox) findViewById(R.id.cust_dami);
        cust_maifu = (CheckBox) findViewById(R.id.cust_maifu);
        cust_mianfen = (CheckBox) findViewById(R.id.cust_mianfen);
        cust_daogu = (CheckBox) findViewById(R.id.cust_daogu);
        cust_dadou = (CheckBox) findViewById(R.id.cust_dadou);
        cust_xiaomai = (CheckBox) findViewById(R.id.cust_xiaomai);
        cust_doupo = (CheckBox) findViewById(R.id.cust_doupo);
        xuanzeqi = (RadioGroup) findViewById(R.id.rg_gangkou);
        cust_jinzhou = (RadioButton) findViewById(R.id.cust_jj);
        cust_bayu = (RadioButton) findViewById(R.id.cust_by);
        cust_name = (EditText) findViewById(R.id.cust_name);
        cust_jianjie = (EditText) findViewById(R.id.cust_jieshao);
        cust_gonggao = (EditText) findViewById(R.id.cust_gonggao);
        cust_address = (EditText) findViewById(R.id.cust_address);
        cust_address_ll = (Button) findViewById(R.id.cust_address_ll);
        cust_pinzhong_ll = (LinearLayout) findViewById(R.id.cust_pinzhong_ll);
        cust_username = (EditText) findViewById(R.id.cust_username);
        cust_userphone = (EditText) findViewById(R.id.cust_userphone);
        cust_userwork = (EditText) findViewById(R.id.cust_userwork);
        cust_product_name = (EditText) findViewById(R.id.cust_product_name);
        cust_product_price = (EditText) findViewById(R.id.cust_product_price);
        cust_product_number = (EditText) findViewById(R.id.cust_product_number);
        cust_product_rank = (TextView) findViewById(R.id.cust_rank);
        cust_product_name_btn = (Button) findViewById(R.id.cust_product_name_btn);

        cust_fabu.setOnClickListener(this);
        btn_quxiao.setOnClickListener(this);
        cust_return.setOnClickListener(this);
        cust_llimg.setOnClickListener(this);
        cust_fmimg.setOnClickListener(this);
        cust_address_ll.setOnClickListener(this);
        cust_pinzhong_ll.setOnClickListener(this);
        cust_product_rank.setOnClickListener(this);
        cust_product_name_btn.setOnClickListener(this);

        cust_yumi.setOnCheckedChangeListener(this);
        cust_dami.setOnCheckedChangeListener(this);
        cust_maifu.setOnCheckedChangeListener(this);
        cust_mianfen.setOnCheckedChangeListener(this);
        cust_daogu.setOnCheckedChangeListener(this);
        cust_dadou.setOnCheckedChangeListener(this);
        cust_xiaomai.setOnCheckedChangeListener(this);
        cust_doupo.setOnCheckedChangeListener(this);
    }

    @Override
    public void init() {
        super.init();
        VelviZoUtil.setPricePoint(cust_product_price);
        // The stored user id is later sent as oper_id with both insert and update requests.
        user_Id = SharedPreferencesUtil.readUserId(context);
        fileUtils = new FileUtils();
        img_url = new ArrayList<String>();
        imagePath = new ArrayList<String>();
        cust_pinzhongList = new ArrayList<String>();

        // Ticking corn here runs onCheckedChanged, so the variety list starts as [玉米]; alterDate
        // unticks it again before applying stored varieties.
        cust_yumi.setChecked(true);

        publishcust_img_adapter = new PublishCust_img_Adapter(context);
        cust_gvimg.setAdapter(publishcust_img_adapter);
        cust_gvimg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The cell just past the last url opens the picker while fewer than nine images
                // exist; e.g. with three urls, position 3 picks more and passes size 3, while
                // positions 0 to 2 open the preview at that index. With nine urls every tap opens
                // the preview.
                if (img_url != null && img_url.size() < 9 && position == img_url.size()) {
                    Intent intent = new Intent(context, XuanZeTuPianActivity.class);
                    intent.putExtra("size", img_url.size());
                    intent.putExtra("isSigle", 3);
                    intent.putExtra("isTouXiang", 0);
                    startActivityForResult(intent, 27);
                } else {
                    String[] str = img_url.toArray(new String[img_url.size()]);
                    Intent intent = new Intent(context, Pv_imageview.class);
                    intent.putExtra("str", str);
                    intent.putExtra("index", position);
                    intent.putExtra("page", 2);
                    startActivityForResult(intent, 36);
                }
            }
        });
        // Edit mode is applied before the port listener below is attached, so the radio changes
        // made by alterDate do not reach that listener and cust_jb_index keeps the stored code.
        XiangQingBean xiangQingBean = (XiangQingBean) getIntent().getSerializableExtra("alter");
        if (null != xiangQingBean) {
            isalter = 1;
            alterDate(xiangQingBean);
        }
        // Maps the checked port button to the code sent as companyGang; a button outside these two
        // leaves the code unchanged.
        xuanzeqi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (cust_jinzhou.getId() == checkedId) {
                    cust_jb_index = "2";
                }
                if (cust_bayu.getId() == checkedId) {
                    cust_jb_index = "3";
                }
            }
        });
    }

    /**
     * Replaces the gallery list with the one carried by an ImageBean whose id is "图片"; ImageBeans
     * with other ids are ignored.
     */
    public void onEvent(ImageBean bean) {
        if ("图片".equals(bean.getId())) {
            img_url = bean.getList();
            publishcust_img_adapter.setList(img_url);
        }
    }

    /**
     * Handles category and grade choices: "分类" fills the category field, and "等级" fills the grade
     * label and stores the index. A real grade copies its quality values from the RankBean into
     * the fields the requests send, while index "-1" keeps the message text as other.
     */
    public void onEvent(MsgBean bean) {
        if (bean.getId().equals("分类")) {
            cust_product_name.setText(bean.getMsg());
        } else if (bean.getId().equals("等级")) {
            cust_product_rank.setText(bean.getMsg());
            rankIndex = bean.getIndex();
            if (!"-1".equals(rankIndex)) {
                rankBean = bean.getRankBean();
                waterContent = rankBean.getSf();
                bulkDensity = rankBean.getRz();
                impurity = rankBean.getZz();
                mildew = rankBean.getMb();
                imperfectGrain = rankBean.getBwsl();

                /**商品等级*/
                grade = rankIndex;

                crudeFiber = rankBean.getCrude_fiber();
                crudeProtein = rankBean.getCrude_protein();
                crudeAsh = rankBean.getCrude_ash();


            } else {
                other = bean.getMsg();
            }

        }
    }

    /**
     * Fills the form from a stored listing and relabels the submit button. The checkbox calls
     * rebuild cust_pinzhongList through onCheckedChanged, and the gallery urls are appended to
     * img_url, which init created empty just before this runs.
     */
    public void alterDate(XiangQingBean xiangQingBean) {

        cust_fabu.setText("修改");
        company_id = xiangQingBean.getCompany_id();
        String logo = xiangQingBean.getCompany_tou();
        if (!StringUtils.isEmpty(logo)) {
            ImageLoader.getInstance().displayImage(logo, cust_logo, VelviZoUtil.getImageOptions(0));
            cust_logo_url = logo;
        }
        cust_name.setText(xiangQingBean.getCompany_name());
        // Taken directly from the stored port code; "3" checks cust_bayu and any other value
        // checks cust_jinzhou.
        cust_jb_index = xiangQingBean.getCompany_gang();
        if ("3".equals(cust_jb_index)) {
            cust_bayu.setChecked(true);
            cust_jinzhou.setChecked(false);
        } else {
            cust_bayu.setChecked(false);
            cust_jinzhou.setChecked(true);
        }
        // Corn is checked by default in init, so it is cleared before the stored varieties apply.
        cust_yumi.setChecked(false);
        // Varieties are stored space-separated, the way IsFabu joins them; a name that matches
        // none of the eight checkboxes is skipped.
        String[] pinzhongArr = xiangQingBean.getCompany_pinzhong().split(" ");
        if (pinzhongArr != null && pinzhongArr.length > 0) {
            for (int i = 0; i < pinzhongArr.length; i++) {
                if ("玉米".equals(pinzhongArr[i])) {
                    cust_yumi.setChecked(true);
                } else if ("大米".equals(pinzhongArr[i])) {
                    cust_dami.setChecked(true);

                } else if ("麦麸".equals(pinzhongArr[i])) {
                    cust_maifu.setChecked(true);
                } else if ("面粉".equals(pinzhongArr[i])) {
                    cust_mianfen.setChecked(true);
                } else if ("稻谷".equals(pinzhongArr[i])) {
                    cust_daogu.setChecked(true);
                } else if ("大豆".equals(pinzhongArr[i])) {
                    cust_dadou.setChecked(true);
                } else if ("小麦".equals(pinzhongArr[i])) {
                    cust_xiaomai.setChecked(true);
                } else if ("豆粕".equals(pinzhongArr[i])) {
                    cust_doupo.setChecked(true);
                }
            }
        }
        cust_address.setText(xiangQingBean.getCompany_diqu());
        // The first contact is stored as "name,phone,position"; e.g. "name,12345678,manager" fills
        // all three fields, while a value without commas fills only the name.
        String[] lxr = xiangQingBean.getCompany_lianxiren1().split(",");
        if (lxr != null && lxr.length > 0) {
            cust_username.setText(lxr[0]);
            if (lxr.length > 1 && lxr[1] != null) {
                cust_userphone.setText(lxr[1]);
            }
            if (lxr.length > 2 && lxr[2] != null) {
                cust_userwork.setText(lxr[2]);
            }
        }
        cust_jianjie.setText(xiangQingBean.getCompany_jieshao());
        cust_gonggao.setText(xiangQingBean.getCompany_gonggao());
        String fengmian = xiangQingBean.getCompany_cover_image();
        if (!StringUtils.isEmpty(fengmian)) {
            ImageLoader.getInstance().displayImage(fengmian, cust_fmimg, VelviZoUtil.getImageOptions(0));
            cust_fmimg_url = fengmian;
        }
        // Gallery urls are stored comma-separated, the same format IsFabu produces in
        // stringbuffer.
        String imgarr[] = xiangQingBean.getCompany_img1().split(",");
        if (imgarr != null && imgarr.length > 0) {
            for (int i = 0; i < imgarr.length; i++) {
                img_url.add(imgarr[i]);
            }
        }
        // The adapter gets the list only when at least one url was added.
        if (img_url != null && img_url.size() > 0) {
            publishcust_img_adapter.setList(img_url);
        }

    }


    /**
     * Dispatches taps by view id; picker screens return through onActivityResult under the request
     * codes used here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cust_return:
                finish();
                break;
            case R.id.btn_quxiao:
                finish();
                break;
            case R.id.cust_fabu:
                // A failed check leaves the screen open; IsFabu has already shown the reason as a
                // toast.
                if (IsFabu()) {
                    // Update only when editing a known company id; otherwise a new listing is
                    // inserted, even in edit mode.
                    if (isalter == 1 && !StringUtils.isEmpty(company_id)) {
                        AlterCustDate();
                    } else {
                        PublishCustDate();
                    }
                } else {
                    return;
                }
                break;
            // Logo picker for a single image; its result comes back under request code 6.
            case R.id.cust_logoimg_ll:
                Intent intent2 = new Intent(context, XuanZeTuPianActivity.class);
                intent2.putExtra("isSigle", 1);
                intent2.putExtra("isTouXiang", 0);
                startActivityForResult(intent2, 6);
                break;
            // Cover picker limited to one image; its result comes back under request code 7.
            case R.id.cust_fengmianimg:
                Intent intent = new Intent(context, XuanZeTuPianActivity.class);
                intent.putExtra("size", 1);
                intent.putExtra("isSigle", 1);
                intent.putExtra("isTouXiang", 0);
                startActivityForResult(intent, 7);
                break;
            case R.id.cust_address_ll:
                final CityPickerView mCityPickerView = new CityPickerView(PublishCust.this);
                // A city or county reported as "其他" is dropped from the address, e.g. province P,
                // city "其他", county C gives the text "PC".
                mCityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {//城市
                    @Override
                    public void onCitySelect(String province, String city, String county) {
                        String city1;
                        String county1;
                        if ("其他".equals(city)) {
                            city1 = "";
                        } else {
                            city1 = city;
                        }
                        if ("其他".equals(county)) {
                            county1 = "";
                        } else {
                            county1 = county;
                        }
                        cust_address.setText(province + city1 + county1);
                    }

                    @Override
                    public void onCitySelect(String city) {

                    }
                });
                mCityPickerView.show();
                break;
            // The grade screen needs the chosen category name, so it is refused with a toast until
            // a category is set.
            case R.id.cust_rank:
                String rankName = cust_product_name.getText().toString().trim();
                if (!StringUtils.isEmpty(rankName)) {
                    Intent intent1 = new Intent(context, NewRank.class);
                    intent1.putExtra("rankname", rankName);
                    startActivityForResult(intent1, 233);
                } else {
                    VelviZoUtil.getToast(context, "请选择粮食分类");
                }

                break;
            // Started without a result request; the category field is filled only by
            // onEvent(MsgBean) with id "分类".
            case R.id.cust_product_name_btn:
                startActivity(new Intent(context, ClassifyActivity.class));
                break;
        }
    }

    /**
     * Routes picker and preview results by request and result code. Picked images arrive either as
     * bytes in "bitmap" or as file paths; each is saved under a millisecond timestamp name and
     * uploaded with the message id that decides where its url is stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Builds the address from the most specific non-empty parts, e.g. province and area with
        // no country gives province+area; with no province the field is cleared and deal keeps the
        // previous text.
        if (requestCode == 17 && resultCode == 10) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String provinceName = bundle.getString("provinceName");
                String areaName = bundle.getString("areaName");
                String countryName = bundle.getString("countryName");

                cust_address.setTextColor(Color.BLACK);
                if (!StringUtils.isEmpty(provinceName) && !StringUtils.isEmpty(areaName) && !StringUtils.isEmpty(countryName)) {
                    cust_address.setText(provinceName + areaName + countryName);
                    deal = provinceName + areaName + countryName;
                } else if (!StringUtils.isEmpty(provinceName) && !StringUtils.isEmpty(areaName)) {
                    cust_address.setText(provinceName + areaName);
                    deal = provinceName + areaName;
                } else if (!StringUtils.isEmpty(provinceName)) {
                    cust_address.setText(provinceName);
                    deal = provinceName;
                } else {
                    deal = cust_address.getText().toString().trim();
                    cust_address.setText("");
                }
            }
        }

        // Logo result: the bitmap is shown at once, but cust_logo_url changes only when the answer
        // for id 2 (UPLOADIMG1) arrives.
        if (requestCode == 6 && resultCode == 10) {
            byte[] b = data.getByteArrayExtra("bitmap");
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            if (bitmap != null) {
                try {
                    cust_logo.setImageBitmap(bitmap);
                    tempFile = fileUtils.saveFile(System.currentTimeMillis() + ".jpg", bitmap);
                    // 上传到服务器
                    uploadImage(2);
                    if (bitmap.isRecycled()) {
                        System.gc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The preview returns the remaining urls, and img_url is replaced by them.
        if (requestCode == 36 && resultCode == 16) {
            String[] arr = data.getStringArrayExtra("str2");
            img_url.clear();
            for (int i = 0; i < arr.length; i++) {
                img_url.add(arr[i]);
            }
            publishcust_img_adapter.setList(img_url);
        }
        // Cover result, uploaded with id 3 (UPLOADIMG2) so that the answer sets cust_fmimg_url.
        if (requestCode == 7 && resultCode == 10) {
            byte[] b = data.getByteArrayExtra("bitmap");
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            if (bitmap != null) {
                try {
                    cust_fmimg.setImageBitmap(bitmap);
                    tempFile = fileUtils.saveFile(System.currentTimeMillis() + ".jpg", bitmap);
                    // 上传到服务器
                    uploadImage(3);
                    if (bitmap.isRecycled()) {
                        System.gc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A single gallery image is decoded and saved on a worker thread, then uploaded with id
        // UPLOADIMG3 so that its url is appended to img_url.
        if (requestCode == 27 && resultCode == 10) {
            new Thread() {
                public void run() {
                    super.run();
                    String path = data.getStringExtra("imgpath");
                    imagePath.add(path);
                    byte[] b = data.getByteArrayExtra("bitmap");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    if (bitmap != null) {
                        try {
                            tempFile = fileUtils.saveFile(System.currentTimeMillis() + ".jpg", bitmap);
                            // 上传到服务器
                            uploadImage(UPLOADIMG3);
                            if (bitmap.isRecycled()) {
                                System.gc();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }

        // Several gallery paths: each file is downscaled by BitmapCache, rotated by the degree
        // readPictureDegree reports, and saved off the main thread.
        if (requestCode == 27 && resultCode == 15) {
            new Thread() {
                public void run() {
                    super.run();
                    List<String> tupianList = data.getStringArrayListExtra("tupian");
                    for (int i = 0; i < tupianList.size(); i++) {
                        try {
                            Bitmap bm = BitmapCache.revitionBigImageSize(tupianList.get(i));
                            int degree = VelviZoUtil.readPictureDegree(tupianList.get(i));
                            bm = VelviZoUtil.rotaingImage(bm, degree);
                            if (bm != null) {
                                imagePath.add(tupianList.get(i));
                                final File savedFile = fileUtils.saveFile(System.currentTimeMillis() + ".jpg", bm);
                                // tempFile is set together with the upload on the main thread, so
                                // each posted upload sends the file saved in its own loop pass
                                // rather than one saved by a later pass.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tempFile = savedFile;
                                        uploadImage(UPLOADIMG3);
                                    }
                                });
                                if (bm.isRecycled()) {
                                    System.gc();
                                }
                            } else {
                                // A path that yields no bitmap only shows a toast; the remaining
                                // paths are still processed.
                                VelviZoUtil.getToast(context, "此图片不存在，请重新选择");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            VelviZoUtil.getToast(context, "此图片不存在，请重新选择");
                        }
                    }
                }
            }.start();
        } else if (requestCode == 30 && resultCode == 10) {
            int index = data.getIntExtra("index", 0);
            if (index <= img_url.size() - 1) {
                if (img_url.get(index) != null) {
                    img_url.remove(index);
                }
            }
            publishcust_img_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Upload ids passed as flag to uploadImage and returned as the handler message id: 2 for the
     * logo, 3 for the cover, 4 for a gallery image.
     */
    private final int UPLOADIMG1 = 2;
    private final int UPLOADIMG2 = 3;
    private final int UPLOADIMG3 = 4;

    /**
     * Posts tempFile as the "fileupload" part with model "0", and flag comes back as the handler
     * message id. Without a connection it shows an error toast and sends nothing.
     */
    private void uploadImage(int flag) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://web.grainhub.example/web/upload/uploadApp.do");
            params.addBodyParameter("fileupload", tempFile);
            params.addBodyParameter("model", "0");
            VelviZoHttp.postHttp(handler, params, flag, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }


    /**
     * Copies the form into the request fields, then checks them in order and stops at the first
     * failure with a toast. Returns true only when every check passes, after rebuilding the
     * gallery string.
     */
    private boolean IsFabu() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < cust_pinzhongList.size(); i++) {
            if (i == cust_pinzhongList.size() - 1) {
                stringBuffer.append(cust_pinzhongList.get(i));
            } else {
                stringBuffer.append(cust_pinzhongList.get(i) + " ");
            }
        }
        companyPinzhong = stringBuffer.toString();
        companyName = cust_name.getText().toString().trim();
        companyTou = cust_logo_url;
        companyJieshao = cust_jianjie.getText().toString().trim();
        companyGonggao = cust_gonggao.getText().toString().trim();
        companyImg = stringbuffer.toString();
        companyDiqu = cust_address.getText().toString();
        companyGang = cust_jb_index;
        company_cover_image = cust_fmimg_url;

        companyNeed = cust_product_number.getText().toString().trim();
        grainType = cust_product_name.getText().toString().trim();
        companyPrice = cust_product_price.getText().toString().trim();

        if (StringUtils.isEmpty(companyGang)) {
            VelviZoUtil.getToast(context, "请选择港口分类");
            return false;
        }
        if (StringUtils.isEmpty(companyName)) {
            VelviZoUtil.getToast(context, "请填写公司全称");
            return false;
        }
        if (StringUtils.isEmpty(grainType)) {
            VelviZoUtil.getToast(context, "请选择商品种类");
            return false;
        }
        if (StringUtils.isEmpty(cust_jb_index)) {
            VelviZoUtil.getToast(context, "请选择港口分类");
            return false;
        }
        if (StringUtils.isEmpty(companyTou)) {
            VelviZoUtil.getToast(context, "请上传企业头像");
            return false;
        }
        // At least one gallery url must have come back from an upload or from the edited listing.
        if (img_url.size() <= 0) {
            VelviZoUtil.getToast(context, "请上传公司图片");
            return false;
        }
        if (StringUtils.isEmpty(companyPinzhong)) {
            VelviZoUtil.getToast(context, "请选择经营品种");
            return false;
        }
        if (StringUtils.isEmpty(cust_username.getText().toString())) {
            VelviZoUtil.getToast(context, "请输入姓名");
            return false;
        } else {
            // The phone is optional, but a non-empty one needs at least eight characters:
            // "1234567" is refused and "12345678" passes.
            String dianhua = cust_userphone.getText().toString();
            if (!StringUtils.isEmpty(dianhua)) {
                if (dianhua.length() < 8) {
                    VelviZoUtil.getToast(context, "电话不能少于8位数");
                    return false;
                }
            }
            if (StringUtils.isEmpty(cust_userwork.getText().toString())) {
                VelviZoUtil.getToast(context, "请输入职位");
                return false;
            }
            // Stored as "name,phone,position", the layout alterDate splits; an empty phone gives
            // "name,,position".
            companyLianxirenOne = cust_username.getText().toString().trim() + "," + cust_userphone.getText().toString().trim() + "," + cust_userwork.getText().toString().trim();
        }


        // The gallery urls go through removeDuplicate and are then joined with commas, e.g. [u1,
        // u2] becomes "u1,u2".
        List<String> img_url1 = VelviZoUtil.removeDuplicate(img_url);
        // Start from an empty list so a retried submit does not repeat the image urls
        stringbuffer.setLength(0);
        if (img_url.size() > 0) {
            for (int i = 0; i < img_url1.size(); i++) {
                if (i == img_url1.size() - 1) {
                    stringbuffer.append(img_url1.get(i));
                } else {
                    stringbuffer.append(img_url1.get(i) + ",");
                }
            }
        }
        return true;
    }


    /**
     * Sends the fields IsFabu prepared to the insert endpoint with message id ADDUSERCUST and
     * shows the progress dialog, which the handler dismisses. companyRenzheng is fixed to "2",
     * companyQiye to empty and old_price to "0".
     */
    private void PublishCustDate() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/CompanyNew/insertCompanyNew");
            params.addBodyParameter("companyName", companyName);
            params.addBodyParameter("companyTou", cust_logo_url);
            params.addBodyParameter("companyPinzhong", companyPinzhong);
            params.addBodyParameter("companyDiqu", companyDiqu);
            params.addBodyParameter("companyLianxirenOne", companyLianxirenOne);
            params.addBodyParameter("companyJieshao", companyJieshao);
            params.addBodyParameter("companyGonggao", companyGonggao);
            params.addBodyParameter("companyImg", stringbuffer.toString());
            params.addBodyParameter("companyRenzheng", "2");
            params.addBodyParameter("companyGang", cust_jb_index);
            params.addBodyParameter("companyQiye", "");
            params.addBodyParameter("oper_id", user_Id);
            params.addBodyParameter("company_cover_image", cust_fmimg_url);
            params.addBodyParameter("companyNeed", companyNeed);
            params.addBodyParameter("grainType", grainType);
            params.addBodyParameter("companyPrice", companyPrice);

            params.addBodyParameter("grade", rankIndex);
            params.addBodyParameter("old_price", "0");
            // Without a standard grade only the free text is sent; with one, the quality values
            // from the grade event are sent instead.
            if ("-1".equals(rankIndex)) {
                params.addBodyParameter("other", other);
            } else {
                params.addBodyParameter("waterContent", waterContent);
                params.addBodyParameter("bulkDensity", bulkDensity);
                params.addBodyParameter("impurity", impurity);
                params.addBodyParameter("mildew", mildew);
                params.addBodyParameter("imperfectGrain", imperfectGrain);
                params.addBodyParameter("proteinContent", proteinContent);
                params.addBodyParameter("crudeFiber", crudeFiber);
                params.addBodyParameter("crudeProtein", crudeProtein);
                params.addBodyParameter("crudeAsh", crudeAsh);
            }
            VelviZoHttp.postHttp(handler, params, ADDUSERCUST, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * Same request body as PublishCustDate plus companyId, sent to the update endpoint with
     * message id ALTERUPDATE.
     */
    private void AlterCustDate() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/CompanyNew/updateByPrimaryKey");
            params.addBodyParameter("companyId", company_id);
            params.addBodyParameter("companyName", companyName);
            params.addBodyParameter("companyTou", cust_logo_url);
            params.addBodyParameter("companyPinzhong", companyPinzhong);
            params.addBodyParameter("companyDiqu", companyDiqu);
            params.addBodyParameter("companyLianxirenOne", companyLianxirenOne);
            params.addBodyParameter("companyJieshao", companyJieshao);
            params.addBodyParameter("companyGonggao", companyGonggao);
            params.addBodyParameter("companyImg", stringbuffer.toString());
            params.addBodyParameter("companyRenzheng", "2");
            params.addBodyParameter("companyGang", cust_jb_index);
            params.addBodyParameter("companyQiye", "");
            params.addBodyParameter("oper_id", user_Id);
            params.addBodyParameter("company_cover_image", cust_fmimg_url);
            params.addBodyParameter("companyNeed", companyNeed);
            params.addBodyParameter("grainType", grainType);
            params.addBodyParameter("companyPrice", companyPrice);

            params.addBodyParameter("grade", rankIndex);
            params.addBodyParameter("old_price", "0");
            if ("-1".equals(rankIndex)) {
                params.addBodyParameter("other", other);
            } else {
                params.addBodyParameter("waterContent", waterContent);
                params.addBodyParameter("bulkDensity", bulkDensity);
                params.addBodyParameter("impurity", impurity);
                params.addBodyParameter("mildew", mildew);
                params.addBodyParameter("imperfectGrain", imperfectGrain);
                params.addBodyParameter("proteinContent", proteinContent);
                params.addBodyParameter("crudeFiber", crudeFiber);
                params.addBodyParameter("crudeProtein", crudeProtein);
                params.addBodyParameter("crudeAsh", crudeAsh);
            }
            VelviZoHttp.postHttp(handler, params, ALTERUPDATE, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registering as sticky also delivers the most recent sticky ImageBean and MsgBean events
     * posted before this screen became visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * All sticky events are cleared when the screen stops, so an old category or grade is not
     * delivered again on the next onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Keeps cust_pinzhongList in step with the checkboxes: ticking adds the name at the end and
     * unticking removes it, so the submitted order follows tick order.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cust_yumi:
                if (isChecked) {
                    cust_pinzhongList.add("玉米");
                } else {
                    cust_pinzhongList.remove("玉米");
                }
                break;
            case R.id.cust_dami:
                if (isChecked) {
                    cust_pinzhongList.add("大米");
                } else {
                    cust_pinzhongList.remove("大米");
                }
                break;
            case R.id.cust_maifu:
                if (isChecked) {
                    cust_pinzhongList.add("麦麸");
                } else {
                    cust_pinzhongList.remove("麦麸");
                }
                break;
            case R.id.cust_mianfen:
                if (isChecked) {
                    cust_pinzhongList.add("面粉");
                } else {
                    cust_pinzhongList.remove("面粉");
                }
                break;
            case R.id.cust_daogu:
                if (isChecked) {
                    cust_pinzhongList.add("稻谷");
                } else {
                    cust_pinzhongList.remove("稻谷");
                }
                break;
            case R.id.cust_dadou:
                if (isChecked) {
                    cust_pinzhongList.add("大豆");
                } else {
                    cust_pinzhongList.remove("大豆");
                }
                break;
            case R.id.cust_xiaomai:
                if (isChecked) {
                    cust_pinzhongList.add("小麦");
                } else {
                    cust_pinzhongList.remove("小麦");
                }
                break;
            case R.id.cust_doupo:
                if (isChecked) {
                    cust_pinzhongList.add("豆粕");
                } else {
                    cust_pinzhongList.remove("豆粕");
                }
                break;
        }
    }

    /**
     * Receives every HTTP result, keyed by the id passed to VelviZoHttp.postHttp. Each case
     * dismisses the progress dialog first.
     */
    Handler handler = new Handler() {
        // msg.obj is the response text. The upload cases read the first file's url from the
        // UpLoadImgBean, and parse failures are only printed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                // Id 1 parses a BaseBean<User> and only shows the server message on a non-zero
                // code.
                case 1:
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    try {
                        BaseBean<User> guanzhuBean = gson.fromJson(result, new TypeToken<BaseBean<User>>() {
                        }.getType());
                        if (guanzhuBean != null) {
                            if (guanzhuBean.getCode() == 0) {
                            } else {
                                if (!StringUtils.isEmpty(guanzhuBean.getMsg())) {
                                    VelviZoUtil.getToast(context, guanzhuBean.getMsg());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ADDUSERCUST:
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    try {
                        BaseBean userBean = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        // The gallery string is emptied whatever the answer, so the next submit
                        // builds it again through IsFabu.
                        stringbuffer.delete(0, stringbuffer.length());
                        if (userBean != null) {
                            // Code 0 shows the server message and closes the screen; any other
                            // code keeps the form open for another try.
                            if (userBean.getCode() == 0) {
                                VelviZoUtil.getToast(context, userBean.getMsg());
                                finish();
                            } else {
                                if (!StringUtils.isEmpty(userBean.getMsg())) {
                                    VelviZoUtil.getToast(context, userBean.getMsg());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ALTERUPDATE:
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    try {
                        BaseBean baseBean = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        stringbuffer.delete(0, stringbuffer.length());
                        if (baseBean != null) {
                            // A successful update shows a fixed success text instead of the server
                            // message.
                            if (baseBean.getCode() == 0) {
                                VelviZoUtil.getToast(context, "发布成功");
                                finish();
                            } else {
                                if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPLOADIMG1:
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    try {
                        UpLoadImgBean object = gson.fromJson(result, UpLoadImgBean.class);
                        if (object != null && object.getFiles() != null && object.getFiles().size() > 0) {
                            // Only this url satisfies the logo check in IsFabu; the bitmap shown
                            // earlier is not enough.
                            cust_logo_url = object.getFiles().get(0).getUrl();
                        } else {
                            VelviZoUtil.getToast(context, "上传头像失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPLOADIMG2:
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    try {
                        UpLoadImgBean object = gson.fromJson(result, UpLoadImgBean.class);
                        if (object != null && object.getFiles() != null && object.getFiles().size() > 0) {
                            cust_fmimg_url = object.getFiles().get(0).getUrl();
                        } else {
                            VelviZoUtil.getToast(context, "上传头像失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case UPLOADIMG3:
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    try {
                        UpLoadImgBean object = gson.fromJson(result, UpLoadImgBean.class);
                        if (object != null && object.getFiles() != null && object.getFiles().size() > 0) {
                            String alterhead = object.getFiles().get(0).getUrl();
                            if (!StringUtils.isEmpty(alterhead)) {
                                // Each gallery upload appends its url, so images appear in the
                                // grid in the order their answers arrive.
                                img_url.add(alterhead);
                                publishcust_img_adapter.setList(img_url);
                            }
                        } else {
                            VelviZoUtil.getToast(context, "上传头像失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Id 404 signals a failed connection; only the dialog and a toast are handled.
                case 404:
                    // 服务器连接失败
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
            }
        }
    };
}
