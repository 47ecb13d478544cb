/*
 * Shows the details of one FSR entirely from the launching Intent's extras, with no network
 * access. onCreate copies the extras into text views and picks either one or three image
 * references depending on the "spare" extra, then hands them to init. init feeds the list to
 * SlidingImage_Adapte inside a ViewPager and builds one dot indicator per page. A page-change
 * listener keeps exactly one dot showing as active.
 */
package evritix.service.engineer;

import adapter.ReplaceFont;
import adapter.SlidingImage_Adapte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FSR_Detail extends AppCompatActivity {

    TextView input_Name, remark, date, reqtype, status, cno;
    Button back;
    ImageView fsr_copy;
    /**
     * All filled once from Intent extras in onCreate; the three C_Img values are the image
     * references given to the pager.
     */
    String C_id, USER_id, USER_name, C_Remark, C_Date, C_Reqtype, C_Img1, C_Img2, C_Img3, C_Status, C_Complain;
    String[] IMAGES;
    private ViewPager mPager;
    LinearLayout sliderDotspanel, right, left;
    /**
     * Number of pages the adapter reports, fixed in init and used by the listener to reset every
     * dot.
     */
    private int dotscount;
    ImageView[] dots;
    /**
     * Built once in init from the chosen IMAGES, so calling init a second time would append
     * duplicates.
     */
    private ArrayList<String> ImagesArray = new ArrayList<String>();
    boolean pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsr__detail);

        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        replaceFont.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("FSR Detail");

        Intent intent = getIntent();

        right = (LinearLayout) findViewById(R.id.linearLayout4);
        left = (LinearLayout) findViewById(R.id.left);
        C_id = intent.getStringExtra("callid");
        USER_id = intent.getStringExtra("userid");
        USER_name = intent.getStringExtra("name");
        C_Remark = intent.getStringExtra("remark");
        C_Date = intent.getStringExtra("date");
        C_Img1 = intent.getStringExtra("img1");
        C_Img2 = intent.getStringExtra("img2");
        C_Img3 = intent.getStringExtra("img3");
        // The request type shown to the user comes from the "spare" extra, and it also decides how
        // many images are shown.
        C_Reqtype = intent.getStringExtra("spare");
        C_Status = intent.getStringExtra("status");
        C_Complain = intent.getStringExtra("compainno");

        remark = (TextView) findViewById(R.id.fsr_remark);
        cno = (TextView) findViewById(R.id.cno);
        input_Name = (TextView) findViewById(R.id.input_Name);
        date = (TextView) findViewById(R.id.fsr_date);
        reqtype = (TextView) findViewById(R.id.fsr_reqtype);
        status = (TextView) findViewById(R.id.fsr_status);
        sliderDotspanel = (LinearLayout) findViewById(R.id.SliderDots);

        remark.setText(C_Remark);
        date.setText(C_Date);
        reqtype.setText(C_Reqtype);
        status.setText(C_Status);
        input_Name.setText(USER_name);
        cno.setText(C_Complain);

        // "yes" gives three pages (img1 to img3); "no" and any other value give one page showing
        // only img1.
        if (C_Reqtype.equals("no")){

            IMAGES = new String[]{
                    C_Img1
            };
        }
        else if (C_Reqtype.equals("yes")){

            IMAGES = new String[]{
                    C_Img1,
                    C_Img2,
                    C_Img3
            };
        }
        else {
            IMAGES = new String[]{
                    C_Img1
            };
        }

        init(IMAGES);
    }

    /**
     * Copies the chosen references into ImagesArray, attaches the adapter, then builds the dots to
     * match the adapter's page count.
     */
    private void init(String[] image) {
        try {
            for (int i = 0; i < image.length; i++) {
                ImagesArray.add(image[i]);
            }

            mPager = (ViewPager) findViewById(R.id.pager);
            SlidingImage_Adapte adapte = new SlidingImage_Adapte(FSR_Detail.this, ImagesArray);

            mPager.setAdapter(adapte);

            // Dots are sized from the adapter's count, so the indicator tracks whatever the
            // adapter reports for this list.
            dotscount = adapte.getCount();
            dots = new ImageView[dotscount];

            for (int i = 0; i < dotscount; i++) {

                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // setMargins takes pixels, so the gap between dots is 8 px on each side regardless
                // of screen density.
                params.setMargins(8, 0, 8, 0);

                sliderDotspanel.addView(dots[i], params);

            }

            // The pager opens on page 0, so the first dot starts active before any page-change
            // event arrives.
            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Every dot is reset before the selected one is lit, so swiping from page 2 to
                    // page 1 turns dot 2 off and dot 1 on.
                    for (int i = 0; i < dotscount; i++) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                    }

                    dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
