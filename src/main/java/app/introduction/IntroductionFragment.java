/*
 * Shows one Introduction page taken from the arguments Bundle under "extra_introduction".
 * onCreateView reads that page, inflates the introduction layout, sets the background image and
 * keeps the title and text views. onActivityCreated then fills those views through populateViews.
 * With no Introduction, it inflates empty_view instead, and populateViews is skipped, so the unset
 * view fields are never touched.
 */
package app.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.norvator.tv.norvator.model.Introduction;

import nl.wellaria.hdaustria.R;

public class IntroductionFragment extends Fragment {

    private TextView mTitleView;
    private TextView mTextView;
    private Introduction mIntroduction;

    private void populateViews() {
        if (mIntroduction != null) {
            mTitleView.setText(mIntroduction.getTitle());
            mTextView.setText(mIntroduction.getText());
        }
    }

    /**
     * Runs after onCreateView, so the title and text views have already been found by the time
     * populateViews writes into them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mIntroduction != null) {
            populateViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The value under the key is cast to Introduction, so a different Serializable stored
        // there throws ClassCastException.
        if (getArguments() != null && getArguments().getSerializable("extra_introduction") != null) {
            mIntroduction = (Introduction)getArguments().getSerializable("extra_introduction");
        }

        if (mIntroduction != null) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.introduction_fragment, container, false);

            ImageView backgroundView = (ImageView) view.findViewById(R.id.background_image);
            backgroundView.setImageResource(mIntroduction.getBackground());

            mTitleView = view.findViewById(R.id.introduction_title);
            mTextView = view.findViewById(R.id.introduction_text);

            return view;
        } else {
            return inflater.inflate(R.layout.empty_view, container, false);
        }
    }
}
