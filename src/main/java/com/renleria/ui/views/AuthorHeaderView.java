/*
 * Header view for an author page: the constructor inflates the tablet author header into this
 * layout and holds its avatar, cover, name, description and contact views. setAuthor then fills
 * them from an Author, loading images through the shared Picasso loader and hiding the description
 * when it is blank. The contact link gets a movement method whose error callback, the inner
 * IntentHandleResult, copies the author's email to the clipboard and shows a toast when the link's
 * intent cannot be handled.
 */
package com.renleria.ui.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renleria.R;
import com.renleria.model.author.Author;
import com.renleria.network.HttpClient;
import com.renleria.util.CircleTransformation;
import com.renleria.util.CustomLinkMovementMethod;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;

public class AuthorHeaderView extends RelativeLayout {

    private ImageView avatar;
    private ImageView cover;
    private TextView description;
    private TextView displayName;
    private TextView contact;

    public AuthorHeaderView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The returned typefaces are discarded; these calls only run Typefaces.get for these font
        // files.
        Typefaces.get(context,"Droid_Sans.ttf");
        Typefaces.get(context,"DroidSans-Bold.ttf");
        Typefaces.get(context,"Georgia.TTF");
        // Inflating with this as root and attach true makes the header a child of this
        // RelativeLayout.
        View headerView = inflater.inflate(R.layout.tablet_author_header, this, true);
        avatar = (ImageView) headerView.findViewById(R.id.author_avatar);
        cover = (ImageView) headerView.findViewById(R.id.cover);
        description = (TextView) headerView.findViewById(R.id.author_description);
        displayName = (TextView) headerView.findViewById(R.id.display_name);
        contact = (TextView) headerView.findViewById(R.id.author_contact);
        // Contact starts hidden, and setAuthor fills its text and link handling without changing
        // its visibility.
        contact.setVisibility(View.GONE);
    }


    public void setAuthor(Author author) {
        // Both avatar requests are made only when a full-size avatar URL exists, so without one
        // the ImageView keeps whatever the layout set.
        if (author.getAvatars() != null && author.getAvatars().getAvatarfull() != null) {
            // Both requests target the same ImageView at 150 by 150 cropped to a circle; Picasso
            // keeps only the latest request per target, so the remote avatar is what it delivers
            // last.
            HttpClient.getPicassoImageLoader().load(R.drawable.default_avatar).resize(150, 150).centerCrop().transform(new CircleTransformation()).into(avatar);
            HttpClient.getPicassoImageLoader().load(author.getAvatars().getAvatarfull()).resize(150, 150).centerCrop().transform(new CircleTransformation()).into(avatar);
        }
        if (author.getBackground() != null) {
            HttpClient.getPicassoImageLoader().load(author.getBackground()).fit().centerCrop().into(cover);
        }
        // getDisplay_name must not be null, since it is upper-cased directly.
        displayName.setText(author.getDisplay_name().toUpperCase());
        if (StringUtil.isNotBlank(author.getDescription())) {
            description.setText(author.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

        // The listener captures this author's email so a failed link can fall back to copying it.
        contact.setMovementMethod(CustomLinkMovementMethod.getInstance().setOnHandleIntentErrorListener(new IntentHandleResult(author.getEmail())));
        // The email fills both placeholders of the contact string, which is then parsed as HTML so
        // the link can be tapped.
        contact.setText(Html.fromHtml(getResources().getString(R.string.contact, author.getEmail(), author.getEmail())));

    }

    /**
     * Inner class so it can use the enclosing view's context for the clipboard service and the
     * toast.
     */
    public class IntentHandleResult implements CustomLinkMovementMethod.OnHandleIntentErrorListener {

        private String text;

        public IntentHandleResult(String text) {
            this.text = text;
        }

        @Override
        public void onHandleIntentError() {
            ClipboardManager clipboard = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The same text serves as the clip's label and its content.
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getContext(), R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();

        }
    }
}
