/*
 * Shows a dialog holding a text field and a WebView that loads a payment page, and reports the
 * outcome to the hosting context. onAttach stores the host as the listener when it implements
 * OnPaymentCompleteListener; otherwise listener stays null and no result is delivered. Each
 * navigation the WebView attempts is checked: a URL ending in "success" reports true, and any
 * other URL reports false.
 */
package com.rentevan.jokhana.userquery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.rentevan.jokhana.R;

public class PaymentDialogFragment extends DialogFragment {

    /**
     * Callback the host implements to receive the payment result.
     */
    public interface OnPaymentCompleteListener {
        void onComplete(boolean success);
    }

    OnPaymentCompleteListener listener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface leaves listener null; the exception is
            // only logged.
            listener = (OnPaymentCompleteListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog ad = new AlertDialog.Builder(getActivity())
                .create();
        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_payment, null);
        EditText edt = dialog.findViewById(R.id.edit);
        edt.setFocusable(true);
        edt.requestFocus();
        ad.setView(dialog);

        WebView wv = dialog.findViewById(R.id.wv);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("http://app-vendor.example/payment");

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("PaymentDialogFragment", "url = " + url);
                // Called for every navigation, so when a listener is set each non-success URL also
                // triggers onComplete(false); returning true for a success URL stops the WebView
                // from loading it.
                boolean res = url.endsWith("success");
                if (listener != null)
                    listener.onComplete(res);
                return res;
            }
        });
        return ad;
    }
}
