/*
 * Builds the signed-in user's home screen: a side drawer of feature titles, a profile header, and
 * two columns of earnings (all-time and today), plus a helpline dialog, a password gate in front
 * of the profile screen and a banner ad. On creation it shows a progress dialog and posts the
 * stored user id to the profile endpoint. The profile response chains a second request for today's
 * income, and that response, or an error from either request, dismisses the dialog. Drawer rows
 * are matched by title text to decide which screen or dialog to open. The profile call also fills
 * referIncome and sponsorId, which later taps forward as extras.
 */
package com.nornelin.realking.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.nornelin.realking.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All network work goes through the single Volley queue created in onCreate, and each response
 * listener writes directly into the TextViews found there. onCreate must therefore finish before
 * any request returns.
 */
public class HomeActivity extends AppCompatActivity {
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public RelativeLayout drawerPanel;
    public ImageView menuButton, shopButton;
    /**
     * Opened in onCreate; only its "userID" entry is read, and every request sends it as the "id"
     * parameter.
     */
    public SharedPreferences prefs;
    /**
     * Shared by the startup load and the password check; only response and error listeners dismiss
     * it.
     */
    public ProgressDialog progressDialog;
    public TextView nameText, sponsorText, shopText;
    public TextView totalReferralText, totalCaptchaText, totalNewsText, totalVideoText, totalTotalText, totalBlogText,
    totalSurveyText, totalEarnMoreText, totalSocialText, totalShoppingText;

    public TextView todayReferralText, todayCaptchaText, todayNewsText, todayTotalText, todayVideoText,
            todayBlogText, todaySurveyText, todayEarnMoreText, todaySocialText, todayShoppingText;
    public Button helplineButton, uplineButton;
    /**
     * Empty until loadProfile parses a response; the upline button forwards whatever value it
     * holds at tap time.
     */
    public String sponsorId = "";
    public AdView adView;
    /**
     * Kept as fields so listeners created inside the dialog-building methods can reach the dialog
     * after it is built; the helpline close button dismisses through helplineDialog.
     */
    public AlertDialog passwordDialog, helplineDialog;
    /**
     * Raw refer_income from the profile response, forwarded to the network screen; it stays 0.0 if
     * the profile has not loaded or failed to parse.
     */
    public double referIncome = 0.0;
    /**
     * Created in onCreate and stopped in onDestroy; every request in this class is added here.
     */
    public RequestQueue queue;

    /**
     * Icons pair with drawerTitles by index. There are 22 icons and 23 titles, so the last title
     * ("About") has no icon at its position.
     */
    public int drawerIcons[] = {
            R.drawable.ic_home,
            R.drawable.ic_dashboard_black_24dp,
            R.drawable.ic_person,
            R.drawable.ic_person,
            R.drawable.ic_home,
            R.drawable.ic_memory,
            R.drawable.ic_subtitles,
            R.drawable.ic_subtitles,
            R.drawable.ic_subtitles,
            R.drawable.ic_videocam,
            R.drawable.ic_attach_money_black_24dp,
            R.drawable.ic_attach_money_black_24dp,
            R.drawable.ic_streetview,
            R.drawable.ic_shopping_cart,
            R.drawable.ic_send,
            R.drawable.ic_star,
            R.drawable.ic_attach_money_black_24dp,
            R.drawable.ic_supervisor_account,
            R.drawable.ic_call,
            R.drawable.ic_help,
            R.drawable.ic_info_black_24dp,
            R.drawable.ic_exit
    };
    /**
     * The row text doubles as the dispatch key in the drawer click listener. Renaming an entry
     * here without changing the matching equals check sends that row to the "coming soon" branch.
     */
    public String[] drawerTitles = {
            "Home",
            "Dashboard",
            "My Profile",
            "Training Service",
            "My Team",
            "My Rank",
            "Blog Site",
            "News Reading",
            "Media & Social Network",
            "Captcha Solving",
            "Watch Video",
            "Earn More",
            "Withdraw",
            "My Network",
            "Shopping",
            "Freelancing",
            "Rate Us",
            "Terms & Conditions",
            "Service",
            "Support",
            "Help",
            "FAQ",
            "About"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Clearing the translucent flag and enabling system bar backgrounds lets setStatusBarColor
        // take effect; without both, the color set below would not show.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        drawerLayout = (DrawerLayout) findViewById(R.id.layout_drawer);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerPanel = (RelativeLayout) findViewById(R.id.drawer_relative);
        menuButton = (ImageView) findViewById(R.id.menu);
        nameText = (TextView) findViewById(R.id.name);
        sponsorText = (TextView) findViewById(R.id.sponsor);
        helplineButton = (Button) findViewById(R.id.helpline);
        shopButton = (ImageView) findViewById(R.id.shop);
        shopText = (TextView) findViewById(R.id.shop_text);
        uplineButton = (Button) findViewById(R.id.upline);

        totalReferralText = (TextView) findViewById(R.id.total_referral);
        totalCaptchaText = (TextView) findViewById(R.id.total_captcha);
        totalNewsText = (TextView) findViewById(R.id.total_news);
        totalVideoText = (TextView) findViewById(R.id.total_video);
        totalTotalText = (TextView) findViewById(R.id.total_total);
        totalBlogText = (TextView) findViewById(R.id.total_blog);
        totalSurveyText = (TextView) findViewById(R.id.total_survey);
        totalEarnMoreText = (TextView) findViewById(R.id.total_earn_more);
        totalSocialText = (TextView) findViewById(R.id.total_social);
        totalShoppingText = (TextView) findViewById(R.id.total_shopping);

        todayReferralText = (TextView) findViewById(R.id.today_referral);
        todayCaptchaText = (TextView) findViewById(R.id.today_captcha);
        todayNewsText = (TextView) findViewById(R.id.today_news);
        todayTotalText = (TextView) findViewById(R.id.today_total);
        todayVideoText = (TextView) findViewById(R.id.today_video);
        todayBlogText = (TextView) findViewById(R.id.today_blog);
        todaySurveyText = (TextView) findViewById(R.id.today_survey);
        todayEarnMoreText = (TextView) findViewById(R.id.today_earn_more);
        todaySocialText = (TextView) findViewById(R.id.today_social);
        todayShoppingText = (TextView) findViewById(R.id.today_shopping);



        // Shown before any request is queued. It is dismissed by loadTodayIncome's response, by
        // either error listener, or by the password check's listeners.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading profile data");
        progressDialog.show();

        // The queue must exist before loadProfile runs, because loadProfile adds its request to it
        // straight away.
        prefs = getSharedPreferences("com.example.app", MODE_PRIVATE);
        queue = Volley.newRequestQueue(this);

        // Asynchronous: the method returns at once, and the header and totals stay at their layout
        // defaults until the response arrives.
        loadProfile();

        // The adapter reads drawerTitles and drawerIcons from this activity, so each row's index
        // in both arrays is its position in the list.
        DrawerAdapter adapter = new DrawerAdapter(this);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's getItem value, which is the title
                // string, so the branches below compare exact title text.
                String item = drawerList.getItemAtPosition(position).toString();

                if (item.equals("Dashboard")) {
                    Intent i = new Intent(HomeActivity.this, DashboardActivity.class);
                    startActivity(i);
                } else if (item.equals("My Profile")) {
                    // The profile screen opens only after verifyPassword confirms the entered
                    // password against the server's copy.
                    showPasswordPrompt();
                } else if (item.equals("Captcha Solving")) {
                    Intent i = new Intent(HomeActivity.this, CaptchaSolveActivity.class);
                    startActivity(i);
                } else if (item.equals("Watch Video")) {
                    Intent i = new Intent(HomeActivity.this, WatchVideoActivity.class);
                    startActivity(i);
                } else if (item.equals("Withdraw")) {
                    Intent i = new Intent(HomeActivity.this, WithdrawActivity.class);
                    startActivity(i);
                } else if (item.equals("Rate Us")) {
                    // Tries the store app's URI scheme first; the flags keep the store out of this
                    // task's back stack and open it as a separate document.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no installed app handles the market scheme; the same
                        // package id is then opened as a web page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else if (item.equals("My Team")) {
                    Intent i = new Intent(HomeActivity.this, MyTeamActivity.class);
                    startActivity(i);
                } else if (item.equals("Terms & Conditions")) {
                    Intent i = new Intent(HomeActivity.this, TermsActivity.class);
                    startActivity(i);
                } else if (item.equals("About")) {
                    Intent i = new Intent(HomeActivity.this, AboutActivity.class);
                    startActivity(i);
                } else if (item.equals("Help")) {
                    // Reuses the button's listener, so this opens the same helpline dialog as
                    // tapping the button.
                    helplineButton.performClick();
                } else if(item.equals("Service")) {
                    Intent i = new Intent(HomeActivity.this, ServiceActivity.class);
                    startActivity(i);
                } else if(item.equals("My Network")) {
                    Intent i = new Intent(HomeActivity.this, MyNetworkActivity.class);
                    // Carries the value parsed by the last profile response, or 0.0 if none has
                    // been parsed yet.
                    i.putExtra("refer", referIncome);
                    startActivity(i);
                } else if (item.equals("Earn More")) {
                    Toast.makeText(HomeActivity.this, "Feature is coming soon", Toast.LENGTH_SHORT).show();
                } else if (!item.equals("Home")) {
                    Toast.makeText(HomeActivity.this, "Feature is coming soon", Toast.LENGTH_SHORT).show();
                }

                // Hide drawer
                drawerLayout.closeDrawer(drawerPanel);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button both opens and closes the drawer, depending on its current state.
                if (drawerLayout.isDrawerOpen(drawerPanel)) {
                    drawerLayout.closeDrawer(drawerPanel);
                } else {
                    drawerLayout.openDrawer(drawerPanel);
                }
            }
        });

        helplineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelplineDialog();
            }
        });

        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomeActivity.this, "Feature is coming soon", Toast.LENGTH_SHORT).show();
            }
        });

        shopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomeActivity.this, "Feature is coming soon", Toast.LENGTH_SHORT).show();
            }
        });

        uplineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, UplineInfoActivity.class);
                // Passes sponsorId as it stands at tap time, which is an empty string before the
                // profile has loaded.
                i.putExtra("sponsor", sponsorId);
                startActivity(i);
            }
        });

        // Loading starts before the listener is attached; every listener callback below is empty,
        // so ad events have no effect on the screen.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still in the queue are not processed after the
        // activity is gone.
        queue.stop();
    }

    /**
     * POSTs the stored user id and expects a JSON array whose first object holds name, id,
     * incomes, per-category points and sponsor id. On a parse failure it shows a toast, and any
     * fields already set keep their new values.
     */
    public void loadProfile() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://app-server.example/service/get_profile_data.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Called before parsing, so today's income is requested even if this response
                // fails to parse. The progress dialog stays up until that second request finishes.
                loadTodayIncome();

                try
                {
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);

                    DecimalFormat df = new DecimalFormat("#.###");

                    // The header joins name and id on two lines, for example "Jane\nUser ID: 42".
                    nameText.setText(object.getString("user_name") + "\nUser ID: " + object.getString("user_id"));
                    // This view shows incomes, not the sponsor. Each amount is formatted to three
                    // decimals, so refer_income 1.5 shows as "$1.500".
                    sponsorText.setText("Refer Income: $" + String.format("%.3f", object.getDouble("refer_income")) + "" +
                            "\nOther Income: $" + String.format("%.3f", object.getDouble("other_income")));

                    // Points are divided by 1000 to get dollars. For example, refer_point 2500
                    // becomes 2.5 and shows as "$2.500"; the same scaling is applied to each
                    // category below.
                    double totalReferPoint = object.getDouble("refer_point") / 1000.0;
                    totalReferralText.setText("$" + String.format("%.3f", totalReferPoint));

                    double totalVideoPoint = object.getDouble("video_watch_point") / 1000.0;
                    totalVideoText.setText("$" + String.format("%.3f", totalVideoPoint));

                    double totalCaptchaPoint = object.getDouble("captcha_solve_point") / 1000.0;
                    totalCaptchaText.setText("$" + String.format("%.3f", totalCaptchaPoint));

                    double totalNews = object.getDouble("news_read_point") / 1000.0;
                    totalNewsText.setText("$" + String.format("%.3f", totalNews));

                    double totalBlog = object.getDouble("blog_point") / 1000.0;
                    totalBlogText.setText("$" + String.format("%.3f", totalBlog));

                    double totalSurvey = object.getDouble("survey_point") / 1000.0;
                    totalSurveyText.setText("$" + String.format("%.3f", totalSurvey));

                    double totalEarnMore = object.getDouble("earn_more_point") / 1000.0;
                    totalEarnMoreText.setText("$" + String.format("%.3f", totalEarnMore));

                    double totalSocial = object.getDouble("social_media_point") / 1000.0;
                    totalSocialText.setText("$" + String.format("%.3f", totalSocial));

                    double totalShopping = object.getDouble("shopping_point") / 1000.0;
                    totalShoppingText.setText("$" + String.format("%.3f", totalShopping));

                    // Stored for the "My Network" drawer entry. It is set after all the category
                    // fields, so a missing key above leaves it unchanged.
                    referIncome = object.getDouble("refer_income");

                    // Sums the raw points before scaling. For example, refer 1200 plus video 800
                    // and zeros elsewhere gives 2000, which shows as "$2.000". A missing key in
                    // any term throws and skips both the total and sponsorId.
                    double total = object.getDouble("refer_point") + object.getDouble("video_watch_point") +
                            object.getDouble("captcha_solve_point") + object.getDouble("news_read_point") +
                            object.getDouble("blog_point") + object.getDouble("survey_point") +
                            object.getDouble("earn_more_point") + object.getDouble("social_media_point") +
                            object.getDouble("shopping_point");
                    total = total / 1000.0;
                    totalTotalText.setText("$" + String.format("%.3f", total));

                    // Read last, so it is only updated when every earlier key parsed.
                    sponsorId = object.getString("user_sponsor_id");
                }
                catch(Exception e)
                {
                    // Parse failures land here. The dialog is not dismissed in this branch; the
                    // chained loadTodayIncome call dismisses it.
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the chained today-income request is never made, so this
                // listener must dismiss the dialog itself.
                progressDialog.dismiss();
                Toast.makeText(HomeActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                // Sends the "userID" preference, or an empty string if none is stored.
                param.put("id", prefs.getString("userID", ""));
                return param;
            }
        };

        // retry rethrows the error it receives, so Volley makes no second attempt: the first
        // timeout or failure goes straight to the error listener. Each attempt waits up to 50000
        // ms.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(request);

    }

    /**
     * POSTs the user id and the current date, then fills the "today" column from per-category
     * sums. It also dismisses the startup progress dialog.
     */
    public void loadTodayIncome() {
        //Creating a date string
        Date d = Calendar.getInstance().getTime();
        // The pattern gives two-digit day and month and a four-digit year, separated by dashes.
        // The string is captured once here, so getParams sends the date from the moment this
        // method ran, not from when the request is sent.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        final String date = df.format(d);

        StringRequest request = new StringRequest(Request.Method.POST, "https://app-server.example/service/get_today_income.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so a parse error still clears the dialog and then
                // shows its toast.
                Log.d("today_income", response.toString());
                progressDialog.dismiss();

                try
                {
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);
                    Log.d("profile_object", object.toString());

                    // getString turns a JSON null into the text "null". That case means no sum
                    // exists for this category today, and the view shows "$0.000" instead of
                    // calling getDouble, which would throw. The same check repeats for each
                    // category below.
                    if(!object.getString("sum(refer)").equals("null")) {
                        double todayRefer = object.getDouble("sum(refer)") / 1000.0;
                        todayReferralText.setText("$" + String.format("%.3f", todayRefer));
                    }
                    else {
                        todayReferralText.setText("$0.000");
                    }

                    if(!object.getString("sum(video_watch)").equals("null")) {
                        double todayVideo = object.getDouble("sum(video_watch)") / 1000.0;
                        todayVideoText.setText("$" + String.format("%.3f", todayVideo));
                    }
                    else {
                        todayVideoText.setText("$0.000");
                    }

                    if(!object.getString("sum(captcha_solve)").equals("null")) {
                        double todayCaptcha = object.getDouble("sum(captcha_solve)") / 1000.0;
                        todayCaptchaText.setText("$" + String.format("%.3f", todayCaptcha));
                    }
                    else {
                        todayCaptchaText.setText("$0.000");
                    }

                    if(!object.getString("sum(news_read)").equals("null")) {
                        double todayNews = object.getDouble("sum(news_read)") / 1000.0;
                        todayNewsText.setText("$" + String.format("%.3f", todayNews));
                    }
                    else {
                        todayNewsText.setText("$0.000");
                    }

                    if(!object.getString("sum(blog)").equals("null")) {
                        double todayBlog = object.getDouble("sum(blog)") / 1000.0;
                        todayBlogText.setText("$" + String.format("%.3f", todayBlog));
                    }
                    else {
                        todayBlogText.setText("$0.000");
                    }

                    if(!object.getString("sum(survey)").equals("null")) {
                        double todaySurvey = object.getDouble("sum(survey)") / 1000.0;
                        todaySurveyText.setText("$" + String.format("%.3f", todaySurvey));
                    }
                    else {
                        todaySurveyText.setText("$0.000");
                    }

                    if(!object.getString("sum(earn)").equals("null")) {
                        double todayEarn = object.getDouble("sum(earn)") / 1000.0;
                        todayEarnMoreText.setText("$" + String.format("%.3f", todayEarn));
                    }
                    else {
                        todayEarnMoreText.setText("$0.000");
                    }

                    if(!object.getString("sum(social)").equals("null")) {
                        double todaySocial = object.getDouble("sum(social)") / 1000.0;
                        todaySocialText.setText("$" + String.format("%.3f", todaySocial));
                    }
                    else {
                        todaySocialText.setText("$0.000");
                    }

                    if(!object.getString("sum(shopping)").equals("null")) {
                        double todayShopping = object.getDouble("sum(shopping)") / 1000.0;
                        todayShoppingText.setText("$" + String.format("%.3f", todayShopping));
                    }
                    else {
                        todayShoppingText.setText("$0.000");
                    }

                    // optDouble treats absent or non-numeric sums as 0, so null categories add
                    // nothing. For example, sums of 300 and 700 with the rest null give 1000,
                    // which shows as "$1.000". The inner catch keeps a failure here from reaching
                    // the outer toast.
                    try {
                        double todayTotal = object.optDouble("sum(refer)", 0) + object.optDouble("sum(video_watch)", 0) +
                                object.optDouble("sum(captcha_solve)", 0) + object.optDouble("sum(news_read)", 0) +
                                object.optDouble("sum(blog)", 0) + object.optDouble("sum(survey)", 0) +
                                object.optDouble("sum(earn)", 0) + object.optDouble("sum(social)", 0) +
                                object.optDouble("sum(shopping)", 0);
                        todayTotal = todayTotal / 1000.0;
                        todayTotalText.setText("$" + String.format("%.3f", todayTotal));
                    }
                    catch (Exception e) {
                        todayTotalText.setText("$0.000");
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(HomeActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("id", prefs.getString("userID", ""));
                // Only this endpoint receives the date; the profile and password requests send the
                // id alone.
                param.put("date", date);
                return param;
            }
        };

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(request);

    }

    /**
     * Fetches the same profile data loadProfile uses and compares the typed text with the returned
     * user_password. A match opens the profile screen and a mismatch shows a toast; network errors
     * and parse errors each show their own message.
     */
    public void verifyPassword(final String password) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://app-server.example/service/get_profile_data.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);
                    // Exact, case-sensitive string equality; a missing user_password key throws
                    // and falls to the catch toast.
                    if (object.getString("user_password").equals(password))
                    {
                        Intent i = new Intent(HomeActivity.this, ProfileActivity.class);
                        startActivity(i);
                    }
                    else
                        Toast.makeText(HomeActivity.this, "Wrond password. Please try again.", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Toast.makeText(HomeActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(HomeActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("id", prefs.getString("userID", ""));
                return param;
            }
        };

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(request);
    }

    /**
     * Builds a fresh dialog each time it is called, with a submit button and an eye icon that
     * toggles masking. Submission is asynchronous and does not close the dialog.
     */
    public void showPasswordPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogLayout = getLayoutInflater().inflate(R.layout.custom_password_prompt, null);
        Button see = (Button) dialogLayout.findViewById(R.id.see);
        final EditText password = (EditText) dialogLayout.findViewById(R.id.password);
        final ImageView showPassword = (ImageView) dialogLayout.findViewById(R.id.show_password);
        // A one-element array so the anonymous listener can change the counter; a plain local int
        // would have to be effectively final.
        final int clicks[] = {1};

        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field never reaches the server; only non-empty text is sent to
                // verifyPassword.
                if (password.getText().toString().equals("")) {
                    Toast.makeText(HomeActivity.this, "Please enter your password", Toast.LENGTH_SHORT).show();
                } else {
                    verifyPassword(password.getText().toString());
                }
            }
        });

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Odd counts reveal the text and even counts mask it. The counter starts at 1, so
                // the first tap reveals, making it 2, and the second tap masks again.
                if (clicks[0] % 2 == 1) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    showPassword.setImageResource(R.drawable.ic_visibility_off);
                }
                else if (clicks[0] % 2 == 0) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPassword.setImageResource(R.drawable.ic_visibility);
                }

                clicks[0]++;
            }
        });

        builder.setView(dialogLayout);
        // Stored in the field, which each call to this method overwrites with the newest dialog.
        passwordDialog = builder.create();
        passwordDialog.setCancelable(true);
        passwordDialog.show();

    }

    /**
     * Builds a fresh dialog with call, chat and close controls each time Help is chosen; tapping
     * outside also cancels it.
     */
    public void showHelplineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogLayout = getLayoutInflater().inflate(R.layout.custom_helpline_dialog, null);
        Button call = (Button) dialogLayout.findViewById(R.id.call);
        Button whatsapp = (Button) dialogLayout.findViewById(R.id.whatsapp);
        ImageView close = (ImageView) dialogLayout.findViewById(R.id.close);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                intent.setData(Uri.parse("tel:+15555550100"));
                startActivity(intent);
            }
        });

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The web link is opened with ACTION_VIEW. Any exception, such as no app able
                    // to handle it, is logged instead of surfaced to the user.
                    String url = "https://api.whatsapp.com/send?phone=+15555550101";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                catch (Exception e)
                {
                    Log.e("whatsapp", "ERROR_OPEN_MESSANGER"+ e.toString());
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field assigned below, which holds this dialog by the time a tap can
                // happen.
                helplineDialog.dismiss();
            }
        });

        builder.setView(dialogLayout);
        helplineDialog = builder.create();
        helplineDialog.setCancelable(true);
        helplineDialog.show();

    }

    /**
     * Supplies drawer rows from the outer activity's arrays; it holds no data of its own apart
     * from the inflater.
     */
    public class DrawerAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public DrawerAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Sized by titles, not icons, so every title gets a row even where no icon exists.
            return drawerTitles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the title string itself, which the click listener compares against literal
            // titles.
            return drawerTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView.
            View drawerView = inflater.inflate(R.layout.custom_drawer_text, null);
            TextView heading = (TextView) drawerView.findViewById(R.id.heading);
            ImageView icon = (ImageView) drawerView.findViewById(R.id.image);

            try {

                // Titles outnumber icons, so the title is set first
                heading.setText(drawerTitles[position]);
                // For the last position this indexes past drawerIcons and throws; the empty catch
                // leaves that row with its title and the layout's default image.
                icon.setImageResource(drawerIcons[position]);

            } catch (Exception e) {

            }
            return drawerView;
        }
    }

}
