/*
 * Shows the signed-in user's profile and lets them replace the avatar. onCreate binds a
 * RecyclerView to profileItemsList and calls getProfile. getProfile first draws the user cached in
 * Settings, then redraws from the server on a 200 reply. The avatar runs as a chain of steps. The
 * floating button calls existingPhoto, which either asks for read-storage permission or opens the
 * gallery. onActivityResult passes the picked Uri to ImageCropperActivity, keeps the returned
 * bytes in dataAvatar, and calls setCroppedImage to show and upload them. After the upload, the
 * profile is fetched again only to refresh the stored copy.
 */
package com.zalvaro.m76;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvaro.m76.adapters.ProfileDetailAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.Config;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;
import com.zalvaro.m76.classes.ProfileItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileDetailActivity extends AppCompatActivity implements ProfileDetailAdapter.ItemClickListener {

    private static String TAG = "ProfileDetailActivity";

    /**
     * Request code for the gallery pick; onActivityResult tells this result apart from
     * RESULT_CROPPER_ACTIVITY by this value.
     */
    public static final int TL_CODE_EXISTING_PHOTO = 101;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 200;
    private static final int RESULT_CROPPER_ACTIVITY = 2213;

    /**
     * This same list object is handed to the adapter in onCreate, so it is only cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ProfileItem> profileItemsList = new ArrayList<ProfileItem>();
    private Toolbar toolbar;
    private MyApp myApp;
    private RecyclerView mRecyclerView;
    private FloatingActionButton mSelectPhoto;
    private ImageView mProfileImage;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProfileActivity mProfileActivity;
    /**
     * Cropped image bytes from the cropper result; saveAvatar uploads whatever this holds, so it
     * must be set before setCroppedImage runs.
     */
    private byte[] dataAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mProfileImage = (ImageView) findViewById(R.id.toolBarProfileImage);
        mRecyclerView = (RecyclerView) findViewById(R.id.profileList);
        mSelectPhoto = (FloatingActionButton) findViewById(R.id.selectPhoto);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter must exist before getProfile runs, since initProfile calls
        // notifyDataSetChanged on it.
        mAdapter = new ProfileDetailAdapter(profileItemsList, this, this);
        mRecyclerView.setAdapter(mAdapter);

        myApp = (MyApp) getApplication();

        mSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                existingPhoto();
            }
        });

        getProfile();
    }

    private void getProfile() {
        // The cached copy is drawn first so the screen has content before the network reply;
        // initProfile tolerates a null user.
        UserJSON profile = Settings.getInstance(this).getUser();
        initProfile(profile);

        String userToken = myApp.getToken();
        Api.User().getProfile(userToken, new Callback<UserJSON>() {
            @Override
            public void onResponse(Call<UserJSON> call, Response<UserJSON> response) {
                // Only a 200 reply replaces the screen and the cache; other codes and failures
                // leave the cached view as it is.
                if(response.code() == 200) {
                    initProfile(response.body());
                    Settings.getInstance(getBaseContext()).saveUser(response.body());
                }
            }

            @Override
            public void onFailure(Call<UserJSON> call, Throwable t) {

            }
        });
    }

    /**
     * Re-fetches the profile after an avatar upload and saves it to Settings without redrawing,
     * because setCroppedImage has already put the new image on screen.
     */
    private void updateProfile() {
        String userToken = myApp.getToken();

        Api.User().getProfile(userToken, new Callback<UserJSON>() {
            @Override
            public void onResponse(Call<UserJSON> call, Response<UserJSON> response) {
                if(response.code() == 200) {
                    Settings.getInstance(getBaseContext()).saveUser(response.body());
                }
            }

            @Override
            public void onFailure(Call<UserJSON> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * A null profile leaves the rows unchanged but still notifies the adapter. Otherwise the
     * avatar URL is Config.SERVER_WEB() followed by the profile's avatar path, loaded by Glide
     * with all disk caching on.
     */
    private void initProfile(UserJSON profile) {

        if(profile != null) {

            setTitle(profile.getFirstName() + " " + profile.getLastName());

            Log.i(TAG, "AVA: " + Config.SERVER_WEB() + profile.getAvatar());

            Glide.with(getBaseContext())
                    .load(Config.SERVER_WEB() + profile.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(mProfileImage);

            // Cleared before refilling so that repeated calls, cached then network, give seven
            // rows rather than fourteen.
            profileItemsList.clear();
            profileItemsList.add(new ProfileItem("Gym Id", String.valueOf(profile.getId()), false));
            profileItemsList.add(new ProfileItem("Birthday", "", false));
            profileItemsList.add(new ProfileItem("Health Id", String.valueOf(profile.getHealthMemberId()), false));
            profileItemsList.add(new ProfileItem("Phone", "", false));
            profileItemsList.add(new ProfileItem("Member Id", String.valueOf(profile.getMemnum()), false));
            profileItemsList.add(new ProfileItem("Email",  profile.getEmail(), false));
            profileItemsList.add(new ProfileItem("Age", "", false));
        }

        mAdapter.notifyDataSetChanged();
    }

    private void saveAvatar() {
        String userToken = myApp.getToken();
        // The reply code is only logged; updateProfile runs for any HTTP response, not just for
        // success.
        Api.User().saveAvatar(userToken, dataAvatar,new Callback<ResponseJSON>() {
            @Override
            public void onResponse(Call<ResponseJSON> call, Response<ResponseJSON> response) {
                Log.i(TAG, "SAVE AVATAR CODE: " + response.code());
                updateProfile();
            }

            @Override
            public void onFailure(Call<ResponseJSON> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Decodes the bytes only for display; the upload in saveAvatar reads the dataAvatar field, not
     * this parameter.
     */
    public void setCroppedImage(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        mProfileImage.setImageBitmap(bitmap);
        saveAvatar();
    }

    /**
     * The Uri travels to the cropper as a string extra named "imgUri".
     */
    public void startCropperActivity(Uri imgUri) {
        Intent intent = new Intent(ProfileDetailActivity.this, ImageCropperActivity.class);
        intent.putExtra("imgUri", imgUri.toString());
        startActivityForResult(intent, RESULT_CROPPER_ACTIVITY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void existingPhoto() {
        // Without READ_EXTERNAL_STORAGE, both branches below request it with the same code; the
        // picker opens only after onRequestPermissionsResult calls back into this method.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            Intent intentpick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Limits the pick to one local image; EXTRA_ALLOW_MULTIPLE exists only from API 18,
            // hence the version check.
            intentpick.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intentpick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            }
            startActivityForResult(intentpick, TL_CODE_EXISTING_PHOTO);
        }
    }

    /**
     * Reads the file path from the MediaStore DATA column of the first row; the finally block
     * closes the cursor whether the lookup returns or throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {

        Log.i(TAG, "onRequestPermissionsResult: " + requestCode);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {

                // Permission is checked again directly rather than read from grantResults; when it
                // is granted, existingPhoto now takes its picker branch.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    existingPhoto();

                }

                return;
            }
            // Any request code other than the storage one shows this toast.
            default:
                Toast.makeText(this, "Permission was denied. We can't get your current location.", Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TL_CODE_EXISTING_PHOTO:
                // A cancelled pick, or one with no Uri, ends the chain here.
                if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                    startCropperActivity(data.getData());
                }
                break;
            case RESULT_CROPPER_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped image comes back as a byte array extra named "croppedImg" and is
                    // stored before setCroppedImage so that saveAvatar can upload it.
                    dataAvatar = data.getByteArrayExtra("croppedImg");
                    setCroppedImage(dataAvatar);
                }
                break;
        }
    }

    @Override
    public void onItemClicked(ProfileItem item) {

    }
}
