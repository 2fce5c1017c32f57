/*
 * Shows a web page inside an alert dialog, with a loading indicator and an OK button that closes
 * it. newInstance stores the URL in the fragment's argument Bundle. onCreate reads the URL back
 * into linkUrl. onCreateDialog then inflates the layout, configures the WebView, and starts
 * loading. Because a fragment's onCreate runs before onCreateDialog, linkUrl is already set by the
 * time loadUrl is called.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sellevex.app.prowider.R;

public class AboutDialogFragment extends DialogFragment{


    private WebView webLicenseAgreement;
    private Button okBtn;
    private View rootView;
    /**
     * Stays null when the fragment is built without arguments; otherwise onCreate fills it from
     * the LINK entry.
     */
    private String linkUrl= null;
    private ProgressBar pd;


    /**
     * Bundle key shared by newInstance, which writes the URL, and onCreate, which reads it.
     */
    private static String LINK= "link";


    /**
     *
     * Constructor
     */
    public AboutDialogFragment() {
    }
    /**
     * Passes the URL through setArguments rather than a field, because the framework keeps
     * fragment arguments when it recreates the fragment.
     */
    public static AboutDialogFragment newInstance(String link){
        AboutDialogFragment abtFrag = new AboutDialogFragment();

        Bundle args = new Bundle();
        args.putString(LINK, link);
        abtFrag.setArguments(args);
        return abtFrag;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
          linkUrl=  getArguments().getString(LINK);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because AlertDialog.Builder attaches the view to its own
        // container in setView.
        rootView =  getActivity().getLayoutInflater().inflate(R.layout.about_jobadmobile_layout, null);

        pd= rootView.findViewById(R.id.webLoading);

        webLicenseAgreement= rootView.findViewById(R.id.webLicenseAgreement);
        webLicenseAgreement.getSettings().setJavaScriptEnabled(true);
        webLicenseAgreement.getSettings().setPluginState(WebSettings.PluginState.ON);
        webLicenseAgreement.getSettings().setLoadWithOverviewMode(true);
        webLicenseAgreement.getSettings().setUseWideViewPort(true);
        webLicenseAgreement.getSettings().setAllowFileAccess(true);

        // setMixedContentMode only exists from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webLicenseAgreement.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webLicenseAgreement.setVerticalScrollBarEnabled(true);
        webLicenseAgreement.setHorizontalScrollBarEnabled(false);
        webLicenseAgreement.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // The visibility check means only the first finished page hides the spinner; later
                // calls, such as those after redirects, change nothing.
                if (pd!= null && pd.getVisibility()== View.VISIBLE){
                    pd.setVisibility(View.GONE);
                }
            }
        });
        webLicenseAgreement.setWebChromeClient(new WebChromeClient());
        // Loading starts only after the WebViewClient is attached, so onPageFinished for this load
        // reaches the listener above.
        webLicenseAgreement.loadUrl(linkUrl);
        okBtn= rootView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutDialogFragment.this.dismiss();
            }
        });
        builder.setView(rootView);

        return builder.create();
    }
}
