/*
 * Shows a user's collected images in a grid with pull-to-refresh, marking the ones the user has
 * praised. getContentView builds the views and fires two independent GET requests through
 * ConnectionManager, naming getImageData and getImagePraiseData as the methods that receive the
 * replies. The image reply fills imgList, imgUrlList and imgVoList and redraws, while the praise
 * reply fills praiseList. setPraiseData then copies praise flags onto the matching ImgInfoVo
 * entries in imgVoList, the list the grid adapter is bound to. Tapping a cell opens
 * CourseImageBigActivity at that position.
 */
package com.example.my.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.adapter.CourseImageAdapter;
import com.example.course.page.CourseImageBigActivity;
import com.example.customView.MyGridView;
import com.example.model.course.task.ImageVo;
import com.example.model.course.task.ImgCollectVo;
import com.example.model.course.task.ImgInfoVo;
import com.example.model.imageVo.ImagePraiseVo;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.GsonUtil;
import com.example.utils.TimeUtils;
import com.example.view.XScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCollectActivity extends BaseTitleBarActivity implements XScrollView.IXScrollViewListener {

    private CustomFontTextView txt_null_data;
    private XScrollView xScrollView;

    private MyGridView gv_gallery;
    private CourseImageAdapter imageAdapter;

    /**
     * Image URLs in grid order, handed to the big-picture screen together with imgVoList so that
     * one position indexes both.
     */
    private ArrayList<String> imgUrlList = new ArrayList<String>();

    /**
     * Filled by parseImageCollect; only its size is read here, to choose between the grid and the
     * empty-data text.
     */
    private ArrayList<ImgCollectVo> imgList = new ArrayList<ImgCollectVo>();
    private ArrayList<ImgInfoVo> imgVoList = new ArrayList<ImgInfoVo>();
    /**
     * Cleared and rebuilt on every praise reply.
     */
    private List<ImagePraiseVo> praiseList = new ArrayList<ImagePraiseVo>();

    private Handler mHandler;
    /**
     * Type value sent in the collect query; the initial load and pull-to-refresh both use it.
     */
    private final int IMAGE = 3;
    private String uid;
    private ImageVo imageVo;

    private View scrollView;

    @Override
    public View getContentView() {
        // The layout is inflated and the scroll view configured only once, but the init calls
        // below still run on every call of this method.
        if (view == null) {
            view = LayoutInflater.from(this).inflate(
                    R.layout.activity_image_collect, null);

            txt_null_data = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
            xScrollView = (XScrollView) view.findViewById(R.id.xScrollView);
            // Pull-down refresh and pull-up load are both enabled with auto load off, so onRefresh
            // and onLoadMore fire only when the user drags.
            xScrollView.setPullRefreshEnable(true);
            xScrollView.setPullLoadEnable(true);
            xScrollView.setAutoLoadEnable(false);
            xScrollView.setIXScrollViewListener(this);
            xScrollView.setRefreshTime(TimeUtils.getDate("HH:mm"));
        }

        // Order matters: initView needs xScrollView from above to attach the grid, and getListener
        // needs the gv_gallery that initView creates.
        initView();
        initData();
        getListener();

        return view;
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    private void initView() {
        setSrollViewData();
    }

    private void initData() {
        mHandler = new Handler();
        setTitle("图片收藏");

        // The uid extra selects whose collection and praise records are requested; onRefresh
        // reuses it.
        uid = getIntent().getStringExtra("uid");

        // The two requests are independent; praise flags are applied when either reply arrives.
        getData(IMAGE, uid);
        getData(uid);
    }

    private void getListener() {
        gv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                openBigPic(position);
            }
        });
    }

    /**
     * position is the tapped grid cell, which the viewer uses as an index into both photo_album
     * and imgList.
     */
    private void openBigPic(int position) {
        Intent intent = new Intent(ImageCollectActivity.this,
                CourseImageBigActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("photo_album", imgUrlList);
        bundle.putInt("position", position);
        bundle.putSerializable("imgList", imgVoList);
        bundle.putString("imgTitle", "");
        bundle.putInt("type",1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setSrollViewData() {
        // Inflated once and handed to xScrollView as its content, so later calls keep the same
        // grid.
        if (scrollView == null) {
            scrollView = LayoutInflater.from(this).inflate(
                    R.layout.course_image_xscroll_list, null);
            gv_gallery = (MyGridView) scrollView.findViewById(R.id.gv_gallery);
            xScrollView.setView(scrollView);
        }
    }

    private void updateData() {
        if (imgList.size() > 0) {
            txt_null_data.setVisibility(View.GONE);
            xScrollView.setVisibility(View.VISIBLE);
            setData();
        } else {
            txt_null_data.setVisibility(View.VISIBLE);
            xScrollView.setVisibility(View.GONE);
        }
    }

    private void getData(int type, String uid) {
        JSONObject params = new JSONObject();
        // The query is URL-encoded, with %3A a colon and %2C a comma, so for uid u1 the server
        // receives query=Type:3,Uid:u1 together with limit=-1.
        ConnectionManager.getInstance().send("v1", "users", "collect?query=Type%3A" + type + "%2CUid%3A" + uid
                + "&limit=-1", params, "GET", "getImageData", this);
    }

    /**
     * Handles the collect reply: parseImageCollect fills the three lists passed in, then
     * updateData shows either the grid or the empty text.
     */
    public void getImageData(Object data) {
        MyFragmentController.getInstance().parseImageCollect(data, imgList,
                imgUrlList, imgVoList);
        updateData();
    }

    private void getData(String uid) {
        JSONObject params = new JSONObject();
        ConnectionManager.getInstance().send("v1", "images", "good?query=Uid%3A" + uid, params, "GET", "getImagePraiseData",
                this);
    }

    public void getImagePraiseData(Object data) {
        praiseList.clear();
        try {
            // The reply carries its payload as a JSON string under body, so that string is parsed
            // a second time.
            String jsonStr = ((JSONObject) data).getString("body");
            JSONObject ob = new JSONObject(jsonStr);
            // A GoodRecord holding the text null means there are no praise records, and the list
            // then stays empty.
            if (!ob.getString("GoodRecord").equals("null")) {
                JSONArray array = new JSONArray(ob.getString("GoodRecord"));
                int lg = array.length();
                for (int i = 0; i < lg; i++) {
                    ImagePraiseVo vo = GsonUtil.json2Bean(array.get(i)
                            .toString(), ImagePraiseVo.class);
                    praiseList.add(vo);
                }
            }
        } catch (JSONException e) {
            // On a parse error, any records read before it stay in praiseList, and flags are still
            // applied below.
            e.printStackTrace();
        }
        setPraiseData();
        // The images may have been shown before the praise records arrived.
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void setData() {
        // The adapter is created on the first non-empty reply and bound to imgVoList; later
        // replies pass the list again and ask for a redraw.
        if (imageAdapter == null) {
            imageAdapter = new CourseImageAdapter(ImageCollectActivity.this,
                    imgVoList);
            gv_gallery.setAdapter(imageAdapter);
        } else {
            imageAdapter.setData(imgVoList);
            imageAdapter.notifyDataSetChanged();
        }
        setPraiseData();
    }

    /**
     * Compares every image with every praise record and, where vo.Id == Imgid, sets praiseFlag and
     * copies the record's Id to praiseId; e.g. an image with Id 7 and a record with Imgid 7 and Id
     * 40 gets praiseId 40.
     */
    private void setPraiseData() {
        int lg = imgVoList.size();
        for (int i = 0; i < lg; i++) {
            ImgInfoVo vo = imgVoList.get(i);
            int size = praiseList.size();
            for (int j = 0; j < size; j++) {
                ImagePraiseVo praiseVo = praiseList.get(j);
                if (vo.Id == praiseVo.Imgid) {
                    vo.praiseFlag = true;
                    vo.praiseId = praiseVo.Id;
                }
            }
        }
    }

    /**
     * After two seconds only the collection is requested again. The refresh indicator is stopped
     * at once without waiting for the reply, and praise records are not reloaded.
     */
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getData(IMAGE, uid);
                xScrollView.setRefreshTime(TimeUtils.getDate("HH:mm"));
                xScrollView.stopRefresh();
            }
        }, 2000);
    }

    /**
     * Requests nothing; it only closes the load-more indicator after two seconds.
     */
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                xScrollView.stopLoadMore();
            }
        }, 2000);
    }
}
