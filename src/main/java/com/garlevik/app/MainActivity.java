/*
 * Hosts the signed-in screen: a toolbar with a navigation drawer whose rows, built in setDrawer,
 * lead through selectItem to content fragments, a share chooser or logout. Each row carries a
 * numeric id, and selectItem reads that id by list position before replacing the content frame.
 * Back stack entries are named by row title, except home, whose entry is unnamed. onBackPressed
 * reads those names to choose between finishing, going back to home or a normal pop. Each creation
 * also sends the push token and device id to the server.
 */
package com.garlevik.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.DrawerPojo;
import com.garlevik.app.model.M;
import com.garlevik.app.model.SuccessPojo;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.AuthenticationAPI;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    String TAG = "MainActivity";
    private DrawerLayout mDrawerLayout;
    private RecyclerView mDrawerList;
    DrawerAdapter drawerAdapter;
    Context context;
    ConnectionDetector connectionDetector;

    /**
     * Drawer rows in display order; selectItem and the adapter both index it by position, so row
     * order and the ids inside the rows must stay matched.
     */
    ArrayList<DrawerPojo> list = new ArrayList<DrawerPojo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = MainActivity.this;
        // Checked by updateFCM before any network call is made.
        connectionDetector = new ConnectionDetector(context);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ////////////drawer code
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer, and syncState draws the
        // icon to match whether the drawer is open or closed.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        mDrawerList = findViewById(R.id.rvdrawer);
        mDrawerList.setLayoutManager(new LinearLayoutManager(context));
        mDrawerList.setHasFixedSize(true);
        setDrawer();

        // Home is opened only on first creation; after recreation the fragment manager restores
        // the shown fragment, and selecting home again would add another back stack entry.
        if (savedInstanceState == null) {
            selectItem(0);
        }

        updateFCM();

    }

    /**
     * Ids do not follow display order: settings is id 2 but sits at position 4. Clearing first
     * stops a repeat call from doubling the rows.
     */
    public void setDrawer() {
        mDrawerLayout.setFocusable(false);
        list.clear();
        list.add(new DrawerPojo(1, "", getString(R.string.item_home), 0));
        list.add(new DrawerPojo(3, "", getString(R.string.item_watch_list), 0));
        list.add(new DrawerPojo(5, "", getString(R.string.item_watch_history), 0));
        list.add(new DrawerPojo(4, "", getString(R.string.item_term_condition), 0));
        list.add(new DrawerPojo(2, "", getString(R.string.item_settings), 0));
        list.add(new DrawerPojo(6, "", getString(R.string.item_share), 0));
        list.add(new DrawerPojo(0, "", getString(R.string.item_logout), 0));

        drawerAdapter = new DrawerAdapter(list, context);
        mDrawerList.setAdapter(drawerAdapter);

    }

    /**
     * Maps a row position to an action through its id. For example, position 2 holds id 5, so
     * FragmentWatchHistory replaces the content frame and its back stack entry is named with the
     * watch history title.
     */
    public void selectItem(int position) {
        Fragment fragment = null;
        long mId = list.get(position).getmId();
        String title = list.get(position).getmText();

        if (mId == 1) {
            fragment = new FragmentHome();
        } else if (mId == 2) {
            fragment = new FragmentSetting();
        } else if (mId == 3) {
            fragment = new FragmentWatchList();
        } else if (mId == 4) {
            fragment = new FragmentTerms();
        } else if (mId == 5) {
            fragment = new FragmentWatchHistory();
        } else if (mId == 6) {
            // Share and logout create no fragment, so for them only the drawer close at the end
            // still runs.
            share();

        } else if (mId == 0) {
            // The login screen opens after M.logOut and after this activity finishes, so back from
            // login does not return here.
            M.logOut(context);

            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(loginIntent);
        }


        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            // Home's entry is left unnamed; onBackPressed treats an unnamed entry as the home
            // marker.
            if (mId != 1) {
                ft.addToBackStack(title);
            } else {
                ft.addToBackStack(null);
            }
            ft.commit();
        }

        mDrawerLayout.closeDrawer(GravityCompat.START);
    }


    /**
     * Sends the push token and ANDROID_ID with the user token. It prefers AppConst.fcm_id and
     * falls back to Firebase, whose token can still be null before one is issued.
     */
    private void updateFCM() {
        String token = "";
        if (AppConst.fcm_id == null) {
            token = FirebaseInstanceId.getInstance().getToken();
        } else {
            token = AppConst.fcm_id;
        }
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Nothing is sent when offline or when either id is missing or blank.
        if (!connectionDetector.isConnectingToInternet() || token == null || token.trim().length() <= 0 || android_id == null || android_id.trim().length() <= 0)
            return;

        // The result is only logged; nothing on screen depends on it.
        APIService.createService(context, AuthenticationAPI.class).updateFCM(token, android_id, M.getToken(context)).enqueue(new retrofit2.Callback<SuccessPojo>() {
            @Override
            public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "res:" + response.body().getSuccess());
                } else {
                    int statusCode = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    Log.d(TAG, "error:" + statusCode + " " + errorBody);
                }

            }

            @Override
            public void onFailure(Call<SuccessPojo> call, Throwable t) {
                Log.d(TAG, "fail:" + t.getMessage());
            }
        });
    }


    /**
     * Example: with stack [home, Settings, Terms], the second-to-last entry is named, so a normal
     * pop shows Settings. With [home, Watch List], the second-to-last is unnamed, so home is
     * selected again as a fresh entry. When the top entry is home, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        // close drawer if open
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            String secondLastTitle = null;
            int index = fm.getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(index);
            String title = backEntry.getName();


            if (title == null) {
                finish();
            } else {
                if (fm.getBackStackEntryCount() >= 2) {
                    int lastIndex = fm.getBackStackEntryCount() - 2;
                    FragmentManager.BackStackEntry secondLastEntry = fm.getBackStackEntryAt(lastIndex);
                    secondLastTitle = secondLastEntry.getName();
                    if (secondLastTitle == null) {
                        selectItem(0);
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        }
    }


    /**
     * A result with request code 401 and RESULT_OK is passed on to whichever fragment is currently
     * in the content frame.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 401 && resultCode == RESULT_OK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds each drawer row's label and sends its click to selectItem with the row's position.
     */
    public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DrawerPojo> mDrawerItems;
        Context context;


        public DrawerAdapter(List<DrawerPojo> mDrawerItems, Context context) {
            this.context = context;
            this.mDrawerItems = mDrawerItems;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row, parent, false);
            return new ViewHolderPosts(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final ViewHolderPosts viewHolderDrawer = (ViewHolderPosts) holder;

            final DrawerPojo drawerPojo = mDrawerItems.get(position);

            viewHolderDrawer.title.setText(drawerPojo.getmText());
            viewHolderDrawer.llrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is the one passed to selectItem.
                    selectItem(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mDrawerItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same drawer_row layout.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolderPosts extends RecyclerView.ViewHolder {
            LinearLayout llrow;
            TextView title;


            public ViewHolderPosts(View itemView) {
                super(itemView);

                llrow = itemView.findViewById(R.id.llrow);
                title = itemView.findViewById(R.id.tvtitle);


            }
        }
    }


    /**
     * The shared text is the AppConst.PLAY_STORE value, two spaces, then the share message. A
     * chooser lets the user pick the receiving app.
     */
    public void share() {
        String textToSend = AppConst.PLAY_STORE + "  " + getString(R.string.share_message);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend);
        startActivity(Intent.createChooser(sendIntent, "Compartilhe com os amigos!"));
    }

}
