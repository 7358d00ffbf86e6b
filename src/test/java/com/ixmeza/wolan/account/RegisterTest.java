/*
 * Drives registration end to end under Robolectric, using the Harness helpers and a server object
 * that issues verification codes and answers profile, hobby and push queries. The first test goes
 * from the choose screen through the account form and the profile form with city, interest and
 * avatar pickers to the main screen. It then reads the saved profile, hobbies and push
 * registration back from the server. The second test fixes one wrong field at a time and checks
 * each refusal, and the third checks the camera permission path for the avatar. Picker results are
 * handed back to the profile screen by hand through receiveResult, in the order the profile screen
 * started the pickers.
 */
package com.ixmeza.wolan.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.common.SelectCityActivity;
import com.ixmeza.wolan.profile.RegisterAgreementActivity;
import com.ixmeza.wolan.search.InterestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: the account step, the profile step with city, interests and avatar, then log-in. */
public class RegisterTest extends Harness {

    @Test
    public void registerWithProfileAndAvatarLogsIn() throws IOException {
        ChooseActivity login = launch(ChooseActivity.class);
        click(login, R.id.btn_register);
        RegisterActivity register = next(RegisterActivity.class);
        CheckBox deal = (CheckBox) register.findViewById(R.id.cb_user_deal);
        ((Spanned) deal.getText()).getSpans(0, deal.length(), ClickableSpan.class)[0].onClick(deal);
        next(RegisterAgreementActivity.class);

        type(register, R.id.tv_username, "13800000009");
        click(register, R.id.tv_get_verification);
        // This toast is awaited, not read at once as the local checks in the next test are,
        // because it follows the server's answer to the code request; afterwards the button stays
        // disabled while its text counts down.
        awaitToast("已发送，请注意查收");
        TextView resend = (TextView) register.findViewById(R.id.tv_get_verification);
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().endsWith("秒后可重发"));
        // The typed code is the one the server issued for this number, so the check made at the
        // final register call passes.
        type(register, R.id.tv_verification_code, server.code("13800000009"));
        type(register, R.id.tv_password, "secret9");
        deal.setChecked(true);
        click(register, R.id.btn_next_step);
        FillProfileActivity fill = next(FillProfileActivity.class);

        type(fill, R.id.et_nickname, "新人");
        click(fill, R.id.rb_female);
        click(fill, R.id.tv_city);
        // The profile screen starts the city picker for a result; the test launches that intent
        // itself, then passes the picker's result code and intent back to the profile screen.
        ShadowActivity.IntentForResult cityStart = shadowOf(fill).getNextStartedActivityForResult();
        SelectCityActivity city = launch(cityStart.intent);
        ListView cities = (ListView) city.findViewById(R.id.lv_city);
        // Clicks at positions 0 and 1 of the city list must together produce the label checked
        // below and the city_code 110105 read back from the server at the end.
        cities.performItemClick(null, 0, 0);
        cities.performItemClick(null, 1, 1);
        shadowOf(fill).receiveResult(cityStart.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("北京市 朝阳区", ((TextView) fill.findViewById(R.id.tv_city)).getText().toString());

        click(fill, R.id.tv_interest);
        ShadowActivity.IntentForResult interestStart = shadowOf(fill).getNextStartedActivityForResult();
        // The interest picker is started with extra type 0; the await for more than two rows makes
        // sure the labels tapped next have been loaded.
        assertEquals(0, interestStart.intent.getIntExtra("type", -1));
        InterestActivity interest = launch(interestStart.intent);
        await(() -> ((RecyclerView) interest.findViewById(R.id.recyclerView)).getChildCount() > 2);
        // Tapping 摄影 then 旅行 must give the joined text 摄影 旅行 and later the hobby ids 1 and 4, in
        // that order, on the server.
        tapLabel(interest, "摄影");
        tapLabel(interest, "旅行");
        click(interest, R.id.btn_operate);
        shadowOf(fill).receiveResult(interestStart.intent, shadowOf(interest).getResultCode(), shadowOf(interest).getResultIntent());
        assertEquals("摄影 旅行", ((TextView) fill.findViewById(R.id.tv_interest)).getText().toString());

        // The avatar dialog's item 1 is the gallery, as the ACTION_PICK check shows; item 0, the
        // camera, is covered by the third test.
        click(fill, R.id.tv_upload_avatar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 40x40 JPEG is written where the picked image would be, so the crop that follows
        // has a file to read.
        File picked = jpeg(new File(app.getCacheDir(), "picked.jpg"));
        shadowOf(fill).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A picked image makes the profile screen start a crop of exactly that Uri; the crop's
        // EXTRA_OUTPUT path is where the result must be, so a JPEG is written there before success
        // is reported.
        ShadowActivity.IntentForResult crop = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        File cropped = jpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(fill).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // Each call removes one started intent, so the loop empties the queue and the start
        // checked after the register click cannot be one of the picker intents.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the pickers started for a result above
        }
        click(fill, R.id.btn_register);
        next(MainActivity.class);
        // The profile is read as this user: sex 0 is what the female button produced, and the
        // stored avatar name ends in _0.jpg.
        long id = server.userId("13800000009");
        JsonObject profile = new Gson().fromJson(server.act(id, "GET", "user/profile", null), JsonObject.class)
                .getAsJsonObject("data").getAsJsonObject("profile");
        assertEquals("新人", profile.get("nickname").getAsString());
        assertEquals(0, profile.get("sex").getAsInt());
        assertEquals(110105, profile.get("city_code").getAsInt());
        String avatar = profile.get("avator").getAsString();
        assertTrue(avatar.endsWith("_0.jpg"));
        // The upload lands under the app's files directory at oss/txwg/picture/ plus the stored
        // name; equal length shows the whole cropped file was written there.
        assertEquals(cropped.length(), new File(app.getFilesDir(), "oss/txwg/picture/" + avatar).length());
        JsonArray hobbies = new Gson().fromJson(server.act(id, "GET", "hobbies/user", null), JsonObject.class)
                .getAsJsonObject("data").getAsJsonArray("follow");
        assertEquals(2, hobbies.size());
        assertEquals(1, hobbies.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(4, hobbies.get(1).getAsJsonObject().get("id").getAsInt());
        // Registration also sends the device's push registration id; await polls until the server
        // holds the same id.
        await(() -> JPushInterface.getRegistrationID(app).equals(server.pushRegistration(id)));
    }

    @Test
    public void eachStepRefusesWhatIsMissingOrWrong() {
        // An existing account makes the code request fail, so no countdown starts and the button
        // stays enabled.
        server.addUser("13800000001", "secret1", "老人", 1, 110100, "北京");
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.tv_username, "13800000001");
        click(register, R.id.tv_get_verification);
        awaitToast("该手机号已注册");
        assertTrue(register.findViewById(R.id.tv_get_verification).isEnabled());
        // Ten digits fail the phone check. Each later step fixes one field and clicks again, so
        // each toast names the first check still failing: number, code, password length,
        // agreement.
        type(register, R.id.tv_username, "1380000000");
        click(register, R.id.btn_next_step);
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.tv_username, "13800000002");
        click(register, R.id.btn_next_step);
        assertEquals("请输入验证码", toast());
        // 000000 passes the local checks but is not the issued code; the refusal arrives only from
        // the final register call, after the profile checks.
        type(register, R.id.tv_verification_code, "000000");
        // "short" has five characters, below the 6 to 20 range that the toast names.
        type(register, R.id.tv_password, "short");
        click(register, R.id.btn_next_step);
        assertEquals("密码为6-20位字符", toast());
        type(register, R.id.tv_password, "secret2");
        click(register, R.id.btn_next_step);
        assertEquals("请同意慧界协议", toast());
        ((CheckBox) register.findViewById(R.id.cb_user_deal)).setChecked(true);
        click(register, R.id.btn_next_step);

        FillProfileActivity fill = next(FillProfileActivity.class);
        click(fill, R.id.btn_register);
        assertEquals("昵称不能为空", toast());
        type(fill, R.id.et_nickname, "新人");
        click(fill, R.id.btn_register);
        assertEquals("请选择所在城市", toast());
        ((TextView) fill.findViewById(R.id.tv_city)).setText("北京市 东城区");
        // Label and tag are set directly in place of the picker; the tag holds the city code
        // 110101.
        fill.findViewById(R.id.tv_city).setTag(110101);
        click(fill, R.id.btn_register);
        assertEquals("请选择你的特长", toast());
        ((TextView) fill.findViewById(R.id.tv_interest)).setText("摄影");
        click(fill, R.id.btn_register);
        awaitToast("验证码错误");
        // userId returns -1 for an unknown number: no account was created and no further screen
        // was started.
        assertEquals(-1, server.userId("13800000002"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cameraOpensOnceAfterThePermissionIsGranted() throws IOException {
        FillProfileActivity fill = launch(FillProfileActivity.class);
        click(fill, R.id.tv_upload_avatar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // Choosing the camera asks for a permission with request code 101, and an entry with the
        // same code is already on the started-for-result queue before the grant.
        ShadowActivity.PermissionsRequest asked = shadowOf(fill).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertEquals(101, shadowOf(fill).getNextStartedActivityForResult().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer a permission request by itself, so the grant is made in the
        // shadow and the callback is called by hand.
        fill.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // After the grant exactly one capture intent has been started; a second start here would
        // fail this check.
        assertNull(shadowOf(fill).getNextStartedActivityForResult());
        File shot = jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A camera result has no intent; the screen takes the shot from its own EXTRA_OUTPUT file
        // and starts a crop of that Uri.
        shadowOf(fill).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(shot), shadowOf(fill).getNextStartedActivityForResult().intent.getData());
    }

    /**
     * Creates the parent directories, writes a blank 40x40 ARGB bitmap as JPEG at quality 90 and
     * returns the same file, so a call can be used inside an expression.
     */
    private static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
