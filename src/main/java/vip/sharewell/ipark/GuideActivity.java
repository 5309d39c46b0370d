/*
 * Shows a three-page introduction in a ViewPager. When the image on the last page is tapped, it
 * records in the "location" preferences that the app has been started, then opens MainActivity and
 * closes itself. onCreate must load sharedPreferences before viewPagerNormalLookLike runs, because
 * the click handler uses it.
 */
package vip.sharewell.ipark;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class GuideActivity extends AppCompatActivity {

    private ViewPagerAdapter myPagerAdapter;
    private ArrayList<View> viewArrayList;
    private ViewPager vpGuiding;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        vpGuiding = findViewById(R.id.main_vpGuiding);
        sharedPreferences = getSharedPreferences("location", MODE_PRIVATE);
        viewPagerNormalLookLike();
    }

    public void viewPagerNormalLookLike() {
        // 将要分页显示的View装入数组中
        viewArrayList = new ArrayList<>();
        LayoutInflater mLi = LayoutInflater.from(this);
        // Pages are inflated without a parent so that they can be attached later; the order they
        // are added to the list below is the page order.
        View view1 = mLi.inflate(R.layout.item_viewpager_one, null, false);
        View view2 = mLi.inflate(R.layout.item_viewpager_two, null, false);
        RelativeLayout view3 = (RelativeLayout) mLi.inflate(R.layout.item_viewpager_three, null, false);

        ImageView iv_guide = view3.findViewById(R.id.iv_guide);
        iv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the flag is stored as the string "false" before
                // MainActivity starts.
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("isFirstStartApp", "false");
                edit.commit();

                Intent intent = new Intent();
                intent.setClass(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                // finish removes the guide from the back stack, so pressing Back in MainActivity
                // does not return here.
                finish();
            }
        });

        viewArrayList.add(view1);
        viewArrayList.add(view2);
        viewArrayList.add(view3);

        myPagerAdapter = new ViewPagerAdapter(viewArrayList);
        vpGuiding.setAdapter(myPagerAdapter);
    }
}
