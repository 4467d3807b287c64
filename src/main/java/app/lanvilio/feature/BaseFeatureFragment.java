/*
 * Empty abstract support Fragment subclass that adds no members or behavior.
 */
package app.lanvilio.feature;

import android.support.v4.app.Fragment;

public abstract class BaseFeatureFragment extends Fragment {
}
