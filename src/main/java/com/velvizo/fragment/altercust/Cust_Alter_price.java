/*
 * Lets the user edit the quantity and price of one posted item and send the change to the server.
 * init fills the two fields from the launching intent and, when the price is numeric, keeps it as
 * old_price. On confirm, isFabu validates the inputs, works out the price difference chajia and
 * stores the trimmed text back into product_number and product_price. Only then does initTuisong
 * post these values with the item id. The handler turns the server reply into a toast and closes
 * the screen on success.
 */
package com.velvizo.fragment.altercust;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import org.xutils.http.RequestParams;

public class Cust_Alter_price extends BaseActivity implements View.OnClickListener {
    private EditText cust_number, cust_price;
    private TextView queding, quxiao;
    private String product_name, product_number, product_price, cust_id;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_cust_updata);
        cust_number = (EditText) findViewById(R.id.cust_number);
        cust_price = (EditText) findViewById(R.id.cust_price);
        queding = (TextView) findViewById(R.id.updata_queding);
        quxiao = (TextView) findViewById(R.id.updata_quxiao);
        quxiao.setOnClickListener(this);
        queding.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        product_name = getIntent().getStringExtra("product_name");
        product_number = getIntent().getStringExtra("product_number");
        product_price = getIntent().getStringExtra("product_price");
        cust_id = getIntent().getStringExtra("cust_id");
        cust_number.setText(product_number);
        cust_price.setText(product_price);
        // When the intent price fails the numeric check, old_price stays 0, and that later forces
        // chajia to 0.
        if (VelviZoUtil.isNumeric(product_price)) {
            old_price = Integer.valueOf(product_price);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updata_queding:
                // isFabu must succeed first, because it copies the edited text into product_number
                // and product_price, the fields initTuisong sends. Without it, the original intent
                // values would go out.
                if (isFabu()) {
                    initTuisong();
                }
                break;
            case R.id.updata_quxiao:
                finish();
                break;
        }
    }

    private void initQxCust() {
        RequestParams params = new RequestParams("http://app.example/website-mg/CompanyNew/updateByPrimaryKey");
        params.addBodyParameter("companyId", cust_id);
        VelviZoHttp.postHttp(handler, params, QUXIAOFABU, 2);
    }

    /**
     * One request code serves both update calls, so handler treats their replies the same way.
     */
    private final int QUXIAOFABU = 1;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case QUXIAOFABU:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean baseBean = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        // Success shows a toast and closes the screen. On failure the screen stays
                        // open so the user can correct the values, and the server's msg is
                        // preferred over the generic failure text.
                        if (baseBean != null && baseBean.getCode() == 0) {
                            VelviZoUtil.getToast(context, "修改成功");
                            finish();
                        } else {
                            if (baseBean != null && !StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            } else {
                                VelviZoUtil.getToast(context, "修改失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "修改失败");
                    }
                    break;
            }
        }
    };

    private void initTuisong() {
        RequestParams params = new RequestParams("http://app.example/website-mg/CompanyNew/updateByPrimaryKey");
        params.addBodyParameter("companyId", cust_id);
        params.addBodyParameter("companyNeed", product_number);
        params.addBodyParameter("companyPrice", product_price);
        // Sends the difference, not the old price itself. With old_price 100 and a new entry of
        // 120 this is "20"; appending "" turns the int into its decimal string.
        params.addBodyParameter("old_price", chajia + "");
        VelviZoHttp.postHttp(handler, params, QUXIAOFABU, 2);
    }

    private int chajia;// 新旧价差
    private int old_price, new_price;// 原价和新价格

    /**
     * Returns false with a toast when the item id, the quantity or the price is empty. Only on
     * true are the two product fields overwritten.
     */
    public boolean isFabu() {// 校验输入并保存数量和价格
        boolean b = false;
        if (StringUtils.isEmpty(cust_id)) {
            VelviZoUtil.getToast(context, "用户ID出现问题");
            return b;
        }
        String number = cust_number.getText().toString().trim();
        String price = cust_price.getText().toString().trim();
        // new_price is only overwritten by a numeric entry, so otherwise it keeps its earlier
        // value, which is 0 on the first attempt.
        if (VelviZoUtil.isNumeric(price)) {
            new_price = Integer.valueOf(price);
        }
        // A zero on either side reports no difference. For example, old 0 and new 80 gives 0,
        // while old 100 and new 80 gives -20.
        if (old_price == 0 || new_price == 0) {
            chajia = 0;
        } else {
            chajia = new_price - old_price;
        }
        // The difference is computed before these checks, so chajia changes even when validation
        // then fails.
        if (StringUtils.isEmpty(number)) {
            VelviZoUtil.getToast(context, "数量不能为空");
            return b;
        }
        if (StringUtils.isEmpty(price)) {
            VelviZoUtil.getToast(context, "价格不能为空");
            return b;
        }
        this.product_number = number;
        this.product_price = price;
        return true;
    }

    /**
     * 判断输入的字符串是否为整数
     *
     * @param str
     * @return b
     */
    public boolean isNumeric(String str) {
        // Returns true for an empty string, since the loop never runs, and false at the first
        // non-digit character. A null str throws at length().
        boolean b;
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return b = false;
            }
        }
        return b = true;
    }
}
