/*
 * Hosts the main dashboard screen: a swipeable tab pager, a navigation drawer and a collapsible
 * strip of shortcut buttons, all wired up in onCreate. Tab taps and pager swipes are linked both
 * ways so each always shows the other's position. The shortcut buttons and the drawer items each
 * start another activity; drawer choices also finish this one, and logout clears the stored login
 * flag through the session object. Back returns to the first tab first and only leaves the screen
 * when that tab is already selected.
 */
package com.bravavel.cis.recharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ImageView  img_slideup, img_slidedown, img_nav_drawer;
    ViewPager viewPager;
    ViewPageAdapter pageAdapter;
    TabLayout tabLayout;
    RelativeLayout rlmenu;
    ActionBar actionbar;
    SessionManager session;
    ProgressDialog dialog;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
   LinearLayout ll_menu;
    Button btn_home, btn_recharge, btn_reseller, btn_bkash, btn_dbbl, btn_surecash, btn_terrif, btn_allrecharge;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Applied to the whole window, so the status bar stays hidden on this screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only the logout branch of onNavigationItemSelected uses this session object.
        session = new SessionManager(this);
        actionbar = getSupportActionBar();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Every drawer item click is routed to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);
        img_nav_drawer = (ImageView) findViewById(R.id.img_navdrawer);
        // The drawer has no toolbar toggle here; this image is the on-screen way to open it, from
        // the start edge, which follows layout direction.
        img_nav_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
       viewPager = (ViewPager) findViewById(R.id.viewpagerdashboard);
        tabLayout = (TabLayout) findViewById(R.id.tablayoutdashboard);
        // Page fragments come from ViewPageAdapter and are managed by the activity's own fragment
        // manager.
        pageAdapter = new ViewPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // Swiping the pager moves the tab indicator; the tab listener below does the reverse, so a
        // tap moves the pager to the same index.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
//=================Dashboard Icon =====================================================================
        ll_menu=(LinearLayout) findViewById(R.id.ll_menu);
        // rlmenu is the collapsed bar holding the up icon and ll_menu the expanded button list;
        // the two click handlers below keep exactly one of them visible.
        rlmenu=(RelativeLayout)findViewById(R.id.rlupicon);
        img_slideup = (ImageView) findViewById(R.id.img_slideroptions);
        img_slidedown = (ImageView) findViewById(R.id.img_dropdown_options);
       btn_home = (Button) findViewById(R.id.btn_home_options);
        btn_recharge = (Button) findViewById(R.id.btn_recharge_options);
        btn_reseller = (Button) findViewById(R.id.btn_reseller_options);
        btn_bkash = (Button) findViewById(R.id.btn_bkash_options);
        btn_dbbl = (Button) findViewById(R.id.btn_dbbl_options);
        btn_surecash = (Button) findViewById(R.id.btn_surecash_options);
        btn_terrif = (Button) findViewById(R.id.btn_terrif_options);
        btn_allrecharge = (Button) findViewById(R.id.btn_allrecharge_options);
//============ Dashboard Options handles=========================================
        img_slideup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expanding: hide the collapsed bar, show the full list of option buttons.
                rlmenu.setVisibility(View.GONE);
                ll_menu.setVisibility(View.VISIBLE);

            }
        });
        img_slidedown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing restores the bar and hides the list, the mirror of the slide-up
                // handler.
                rlmenu.setVisibility(View.VISIBLE);
                ll_menu.setVisibility(View.GONE);
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is already on top, so with FLAG_ACTIVITY_SINGLE_TOP Android reuses
                // the current instance instead of stacking a second dashboard.
                startActivity(new Intent(DashboardActivity.this, DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the drawer items, the shortcut buttons keep the dashboard in the back
                // stack, so Back from the opened screen returns here.
                startActivity(new Intent(DashboardActivity.this, Recharge.class));

            }
        });
        btn_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(DashboardActivity.this, BkashActivity.class);
                startActivity(k);

            }
        });
        btn_dbbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, DbblActivity.class));

            }
        });
        btn_surecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(DashboardActivity.this, SurecashActivity.class));

            }
        });
        btn_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, ResellerListActivity.class));

            }
        });
        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent z = new Intent(DashboardActivity.this, RatePlanListActivity.class);
                startActivity(z);

            }
        });
        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen receives the extra status with value "recharge".
                startActivity(new Intent(DashboardActivity.this, RechargeHistoryActivity.class).putExtra("status", "recharge"));

            }
        });
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each item id is checked in its own if, so only the branch whose id matches runs; an id
     * matching none just closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_profileupdate) {
            startActivity(new Intent(this, MyProfileActivity.class));
            // Finishing removes the dashboard from the back stack, so Back from the opened screen
            // does not return here.
            finish();
        }
        if (id == R.id.nav_changepassword) {
            startActivity(new Intent(this, PasswordChangeActivity.class));
            finish();
        }
        if (id == R.id.nav_changepin) {
            startActivity(new Intent(this, PinChangeActivity.class));
            finish();
        }
        if (id == R.id.nav_aboutus) {
            startActivity(new Intent(this, AboutUsActivity.class));
            finish();
        }

        if (id == R.id.nav_logout) {

            // The login screen is started before the flag is cleared and the dashboard finished,
            // so the user lands on it logged out.
            startActivity(new Intent(this, MainActivity.class));
            session.setLogin(false);
            finish();
        }


        // Runs for every item, including those that already finished the activity.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;

    }

    @Override
    public void onBackPressed() {
        // Example: on tab 2, Back selects tab 0 and the pager follows through the tab listener; a
        // second Back then leaves normally.
        if (tabLayout.getSelectedTabPosition() != 0){
            tabLayout.getTabAt(0).select();

        }else {
            super.onBackPressed();
        }
    }
}
