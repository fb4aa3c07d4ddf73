/*
 * Shows three remote images on one screen. onCreate inflates the layout and then calls initViews,
 * which looks up three drawee views and asks FrescoUtils to load one URL into each, passing the
 * screen width as the scaling argument. The views and URLs are public fields set during creation.
 */
package com.galnetia.duer;

import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnetia.duer.activity.BaseActivity;
import com.galnetia.duer.utils.FrescoUtils;

public class MainActivity extends BaseActivity {

    public SimpleDraweeView image1, image2, image3;

    public String url1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1593367095,2791908320&fm=27&gp=0.jpg";
    public String url2 = "http://img0.imgtn.bdimg.com/it/u=68574438,273496122&fm=27&gp=0.jpg";
    public String url3 = "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=138200168,585913808&fm=27&gp=0.jpg";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        initViews();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated activity_main
     * layout and returns null before it exists.
     */
    protected void initViews() {
        image1 = (SimpleDraweeView) findViewById(R.id.image1);
        image2 = (SimpleDraweeView) findViewById(R.id.image2);
        image3 = (SimpleDraweeView) findViewById(R.id.image3);

        FrescoUtils.loadImageScaled(image1, url1, FrescoUtils.getScreenWidth(this));
        FrescoUtils.loadImageScaled(image2, url2, FrescoUtils.getScreenWidth(this));
        FrescoUtils.loadImageScaled(image3, url3, FrescoUtils.getScreenWidth(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
