/*
 * Gives access to one ImageView and two TextViews of an implementer.
 */
package app.attainment.books;

import android.widget.ImageView;
import android.widget.TextView;

public interface ImageTextViews {

    ImageView getImgv();

    TextView getRdt();

    TextView getRdtOnly();
}
