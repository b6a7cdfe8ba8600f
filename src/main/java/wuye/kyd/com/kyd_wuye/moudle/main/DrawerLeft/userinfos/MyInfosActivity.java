/*
 * Shows the signed-in user's profile and lets them change the avatar, open the password screen or
 * log out. On start it binds the views, then has a presenter fetch the profile, which reports back
 * through the contract callbacks that fill in the name, job number, department, gender and avatar.
 * An avatar change runs as a chain: camera permission, then storage permission, then the image
 * picker under request code 401, then onActivityResult. That step turns the chosen image into a
 * file, posts it to the media endpoint and writes the returned URL to the user record. A confirmed
 * change is posted on EventBus with the new URL.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.userinfos;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.UPImageFileBean;
import wuye.kyd.com.kyd_wuye.core.bean.UserInfosBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.PictureUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.core.view.UIAlertView;
import wuye.kyd.com.kyd_wuye.moudle.login_regist.LoginActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.SetPwdActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.index.EventUpPhoto;

public class MyInfosActivity extends BaseActivity implements MyInfosContract.View{

    public MyInfosPresenter mPresenter;
    private LinearLayout activityMyInfos;
    private LinearLayout llPhoto;
    private CircleImageView ivPhoto;
    private LinearLayout llSetpwd;
    private TextView tvName;
    private TextView tvGh;
    private TextView tvBumen;
    private TextView tvLogout;
    private TextView tvSex;

    @Override
    protected int setLayout() {
        return R.layout.activity_my_infos;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的信息";
    }

    /**
     * Registers this activity as the click listener for the photo row, the password row and the
     * logout text; these three ids are the cases handled in onClickEvent.
     */
    private void assignViews() {
        activityMyInfos = (LinearLayout) findViewById(R.id.activity_my_infos);
        llPhoto = (LinearLayout) findViewById(R.id.ll_photo);
        ivPhoto = (CircleImageView) findViewById(R.id.iv_photo);
        llSetpwd = (LinearLayout) findViewById(R.id.ll_setpwd);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvGh = (TextView) findViewById(R.id.tv_gh);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvBumen = (TextView) findViewById(R.id.tv_bumen);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        tvLogout.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        llSetpwd.setOnClickListener(this);
    }

    @Override
    protected void initPage() {
        // The views must be bound before the fetch starts, because getUserInfosSuccess writes
        // straight into them.
        assignViews();
        // The activity serves as both the context and the view for the presenter.
        mPresenter = new MyInfosPresenter(this,this);
        mPresenter.getUserInfos();
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ll_photo:
                // A missing camera grant sends the flow through TAKE_PHOTO_REQUEST_CODE; a present
                // one goes straight to pickImage, which then checks storage itself.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            TAKE_PHOTO_REQUEST_CODE);
                    // One request at a time: the picker follows from the camera result.
                    break;
                }
                // Request code 401 must match the check in onActivityResult and the retries in
                // onRequestPermissionsResult. The arguments (camera shown, one image, single mode)
                // are repeated there too.
                pickImage(true, 1, true, 401);
                break;
            case R.id.ll_setpwd:
                Intent setPwd = new Intent(this, SetPwdActivity.class);
                startActivity(setPwd);
                break;
            case R.id.tv_logout:
                showLogOut();
                break;
        }
    }

    /**
     * Only the right button logs out: it sets isLoged to 0, blanks the saved password and opens
     * LoginActivity, while the left button just closes the dialog.
     */
    private void showLogOut() {
        final UIAlertView delDialog = new UIAlertView(this,"退出","您确定要退出吗?","取消","确定");
        delDialog.show();
        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight() {
                delDialog.dismiss();
                SharedPreferencesUtils.saveInteger(MyInfosActivity.this,"isLoged",0);
                SharedPreferencesUtils.saveString(MyInfosActivity.this,"pwd","");
                MyInfosActivity.this.startActivity(new Intent(MyInfosActivity.this, LoginActivity.class));
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade pair whenever finish is called on this screen.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

    }

    /**
     * Whatever the camera answer, its result goes on to the picker.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 0x01;

    /**
     * Used whether the storage permission is asked for directly or from the rationale dialog;
     * onRequestPermissionsResult reopens the picker only on a grant under this code.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * On API 16 and up without READ_EXTERNAL_STORAGE, only requests the permission and returns;
     * the picker is then opened later from onRequestPermissionsResult. Below API 16 the check is
     * skipped and the picker opens at once.
     */
    private void pickImage(boolean isShowCamera, int maxSelect, boolean isSingle, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            requestPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(isShowCamera);
            selector.count(maxSelect);
            if (isSingle) {
                selector.single();
            } else {
                selector.multi();
            }
            // The picker's result comes back to onActivityResult under this requestCode, which is
            // 401 in every call here.
            selector.start(this, requestCode);
        }
    }

    /**
     * When the system says a rationale should be shown, explains first in a dialog and requests
     * only if OK is pressed; Cancel just closes the dialog, so no permission callback follows.
     * Otherwise it requests directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MyInfosActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * The camera answer goes on to the picker. A storage grant reopens the picker with the same
     * arguments as the photo-row tap; a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST_CODE:
                pickImage(true, 1, true, 401);
                break;
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                //权限通过
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(true, 1, true, 401);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Holds the last processed image file; set only in onActivityResult and passed to upLoadImage.
     */
    private File photoFile = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker's 401. Any failure in the steps below, including a pick that
        // returns no data or an empty list, is caught and printed, so no upload starts.
        if (requestCode == 401) {
            //获取选图返回数据
            try {

                // The picker returns the chosen paths under select_result; in single mode the
                // first entry is the one image.
                File temp = new File(data.getStringArrayListExtra("select_result").get(0));
                //进行压缩
                Bitmap bitmap = PictureUtil.getSmallBitmap(temp.getAbsolutePath());
                //将压缩后的图片转为对应的文件
                photoFile = PictureUtil.bitmapToFile(bitmap);
                // This runs before the upload, so it happens whether or not the upload succeeds.
                PictureUtil.galleryAddPic(this, photoFile.getAbsolutePath());
                //将选择的图片上传到服务器
                upLoadImage(photoFile);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First of two requests: posts the file as the multipart field file to the media endpoint,
     * then on success passes the first returned item's URL to upLoadImageUrl. The loading HUD
     * shown here is dismissed only in upLoadImageUrl's success path; each failure path shows a
     * failure HUD instead.
     */
    private void upLoadImage(File file) {
        showLoading("修改头像……");
        String upLoadUrl = UrlUtils.baseUrl + "/v1/media";
        Request<String> request = NoHttp.createStringRequest(upLoadUrl, RequestMethod.POST);
        request.add("file",file);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(MyInfosActivity.class,response.get());
                try {
                    UPImageFileBean bean = GsonUtils.jsonTobean(response.get(),UPImageFileBean.class);
                    // Reads data.items[0].URL. A missing data object or an empty items list throws
                    // and falls to the catch, which shows the same message as an empty URL.
                    final String url = bean.data.items.get(0).URL;
                    if (!TextUtils.isEmpty(url)) {
                        // The new image is shown at once, before the user record is updated, so
                        // ivPhoto shows it even if upLoadImageUrl later fails.
                        Glide.with(MyInfosActivity.this).load(url).into(ivPhoto);
                        upLoadImageUrl(url);
                    } else {
                        showFailedHUD("修改失败，稍后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    showFailedHUD("修改失败，稍后重试！");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                showFailedHUD("修改失败，稍后重试！");
            }
        }, "", "", false, false);
    }

    /**
     * Second request: PUTs the uploaded URL as avatar to getResetPwdUrl()/userId with scenario
     * updateAvatar. userId comes from the saved preferences, with an empty default.
     */
    private void upLoadImageUrl(final String url) {
        //修改头像的地址拼接
        String userId = SharedPreferencesUtils.getString(this, "userId", "");
        String upLoadUrl = UrlUtils.getResetPwdUrl() + "/"+ userId;
        Request<String> request = NoHttp.createStringRequest(upLoadUrl, RequestMethod.PUT);
        request.add("id",userId);
        request.add("scenario","updateAvatar");
        request.add("avatar",url);

        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(MyInfosActivity.class,response.get());
                try {
                    JSONObject object = new JSONObject(response.get());
                    // getBoolean throws if success is missing, and the catch turns that into the
                    // generic failure message.
                    if (object.getBoolean("success")) {
                        hudDismiss();
                        showSuccessHUD("修改成功");

                        //发送通知,更新头像
                        EventBus.getDefault().post(new EventUpPhoto(url));
                    } else {
                        // On refusal, data is read as a string and parsed again as JSON to reach
                        // its message; if that fails, the catch shows the generic text.
                        String message = new JSONObject(object.getString("data")).getString("message");
                        showFailedHUD(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailedHUD("修改失败，稍后重试！");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                showFailedHUD("修改失败，稍后重试！");
            }
        }, "", "", false, false);
    }

    @Override
    public void updataUI(String json) {

    }

    @Override
    public void showLoading(String msg) {
        showLoadingHUD(msg);
    }

    @Override
    public void getUserInfosSuccess(UserInfosBean userInfosBean) {
        // Closes the loading HUD opened by the presenter's showLoading call.
        hudDismiss();
        // The placeholder image shows until the avatar URL has loaded.
        Glide.with(this).load(userInfosBean.data.avatar).dontAnimate().placeholder(R.mipmap.ic_def_nouser_img).into(ivPhoto);
        tvName.setText(userInfosBean.data.name);
        tvGh.setText(userInfosBean.data.job_number);

        tvBumen.setText(userInfosBean.data.department);

        // Gender codes: "0" shows 保密, "1" shows 男, and any other value, such as "2", shows 女.
        if (userInfosBean.data.gender.equals("0")) {
            tvSex.setText("保密");
        } else if (userInfosBean.data.gender.equals("1")) {
            tvSex.setText("男");
        } else {
            tvSex.setText("女");
        }
    }

    @Override
    public void getUserInfosFailed(String msg) {
        // Shows whichever message the presenter passed: 获取信息失败 for a refused fetch or 数据解析失败 for a
        // failed parse.
        showFailedHUD(msg);
    }

}
