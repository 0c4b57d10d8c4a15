/*
 * Shows four contact rows and turns each tap into an outside action: a phone call, an email
 * compose screen, a WhatsApp chat with a prefilled message, or the Facebook page. Calling needs
 * the CALL_PHONE permission. When mCallPermissionGranted is false, makeCall either confirms an
 * existing grant or asks the host activity to request it. AboutActivity then sets the flag and
 * calls makeCall again when the user accepts.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContactUsFragment extends Fragment implements View.OnClickListener{

    /**
     * The permission result is delivered to the host activity, which matches it against its own
     * copy of this code.
     */
    private static final int CALL_PERMISSION_REQUEST_CODE = 100;
    private static final String CALL_PHONE = Manifest.permission.CALL_PHONE;

    /**
     * Public so AboutActivity can set it from the permission result. It starts false for each new
     * fragment, so the first tap always goes through the permission check.
     */
    public boolean mCallPermissionGranted = false;

    private View mRootView;

    private LinearLayout mContactPhone;
    private LinearLayout mContactMail;
    private LinearLayout mContactWhatsApp;
    private LinearLayout mContactFacebook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Utils.setContext(this.getContext());

        mRootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        init();

        return mRootView;
    }

    @Override
    public void onStart(){

        super.onStart();
        Utils.setContext(this.getContext());
    }

    @Override
    public void onClick(View view) {
        // Each contact row registers this fragment as its listener in init, so the view id decides
        // the action; other ids do nothing.
        switch (view.getId()) {
            case R.id.contact_phone:
                makeCall();
                break;
            case R.id.contact_mail:
                sendMail();
                break;
            case R.id.contact_whatsapp:
                sendWhatsAppMessage();
                break;
            case R.id.contact_facebook:
                Utils.visitFacebookPage(getContext());
                break;
        }
    }

    private void init() {

        mContactPhone = mRootView.findViewById(R.id.contact_phone);
        mContactMail = mRootView.findViewById(R.id.contact_mail);
        mContactWhatsApp = mRootView.findViewById(R.id.contact_whatsapp);
        mContactFacebook = mRootView.findViewById(R.id.contact_facebook);

        mContactPhone.setOnClickListener(this);
        mContactMail.setOnClickListener(this);
        mContactWhatsApp.setOnClickListener(this);
        mContactFacebook.setOnClickListener(this);
    }

    public void makeCall(){

        // ACTION_CALL dials immediately and needs the CALL_PHONE permission, which is why the flag
        // is checked first.
        if(mCallPermissionGranted){

            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + getString(R.string.phone)));
            startActivity(callIntent);

        }else{

            getCallPermission();
        }
    }

    private void sendMail(){

        Intent intent=new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:" + getString(R.string.email))); // only email apps should handle this

        // With no app able to handle mailto, a toast is shown instead of starting an activity
        // nothing can resolve.
        if(intent.resolveActivity(getActivity().getPackageManager()) == null) {

            Utils.makeToast(getActivity().getResources().getString(R.string.send_mail_failed));
        }else{

            startActivity(intent);

        }
    }

    private void sendWhatsAppMessage() {

        PackageManager packageManager = getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);

        try {

            // The message text is URL-encoded so spaces and symbols survive in the query. For
            // example, Hello there becomes Hello+there.
            String url = "https://api.whatsapp.com/send" +
                    "?phone=" + getString(R.string.whatsapp) +
                    "&text=" + URLEncoder.encode(getString(R.string.whatsapp_default_message), "UTF-8");

            intent.setData(Uri.parse(url));
            // Restricting the intent to the WhatsApp package makes resolveActivity return null
            // when that app is missing, which leads to the toast below.
            intent.setPackage("com.whatsapp");

            if(intent.resolveActivity(packageManager) != null){

                startActivity(intent);
            }else{

                Utils.makeToast(getString(R.string.whatsapp_not_exist));
            }
        }
        catch (UnsupportedEncodingException e) {

            // URLEncoder.encode declares this checked exception for unknown charsets; it is
            // reported with a generic toast.
            Utils.makeToast(getString(R.string.whatsapp_unknown_problem));
        }

    }

    private void getCallPermission() {

        String[] permissions = new String[]{CALL_PHONE};

        // When the permission is already granted, the flag is set and makeCall is re-entered,
        // which now takes the calling branch. Otherwise the system dialog is shown and the result
        // arrives in AboutActivity.
        if(ContextCompat.checkSelfPermission(getContext(), CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED){

            mCallPermissionGranted = true;
            makeCall();
        }else{

            ActivityCompat.requestPermissions(getActivity(), permissions, CALL_PERMISSION_REQUEST_CODE);
        }
    }

}
