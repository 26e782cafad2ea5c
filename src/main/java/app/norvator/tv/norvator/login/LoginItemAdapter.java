/*
 * Fills a list with login types, setting each row's text to the label the provider gives for that
 * type.
 */
package app.norvator.tv.norvator.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import app.login2.LoginTypeLabelProvider;

class LoginItemAdapter extends ArrayAdapter<LoginType> {

    private final int resource;
    private LayoutInflater inflater;
    private LoginTypeLabelProvider loginViewReferences;

    LoginItemAdapter(Context context, int resource, List<LoginType> loginTypes, LoginTypeLabelProvider loginViewReferences) {
        super(context, resource, loginTypes);
        this.inflater = LayoutInflater.from(getContext());
        this.resource = resource;
        this.loginViewReferences = loginViewReferences;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // A recycled row is reused as is; only a null convertView inflates a new one.
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
        }

        // The cast needs the inflated layout's root to be a TextView; a null item leaves the text
        // of a recycled row unchanged.
        LoginType loginType = getItem(position);
        if (loginType != null) {
            ((TextView) convertView).setText(loginViewReferences.getLabel(loginType));
        }

        return convertView;
    }

}
