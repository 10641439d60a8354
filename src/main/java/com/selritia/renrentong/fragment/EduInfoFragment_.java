/*
 * Binds EduInfoFragment to rrt_fragment_edu_info: it injects the Environment bean in onCreate,
 * keeps the root view from onCreateView, and after onViewCreated binds the web view and two image
 * buttons and routes their clicks to _face and _share. onDestroyView clears the root and all three
 * view fields, and builder() creates this subclass with the collected arguments.
 */
package com.selritia.renrentong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.selritia.renrentong.Environment_;
import com.selritia.renrentong.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EduInfoFragment_
    extends EduInfoFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; lookups return null while it is null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view takes priority; the layout is inflated unattached only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.rrt_fragment_edu_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        _web = null;
        _face = null;
        // All three view fields are cleared with the root so the destroyed hierarchy is not
        // retained.
        _share = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The host activity is the context for the bean, created before the superclass onCreate.
        environment = Environment_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is set by this point, so the lookups in onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EduInfoFragment_.FragmentBuilder_ builder() {
        return new EduInfoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts are unchecked, so a view of another type under these ids throws
        // ClassCastException, and a missing id leaves the field null.
        _web = (WebView) hasViews.internalFindViewById(R.id._web);
        _face = (ImageButton) hasViews.internalFindViewById(R.id._face);
        _share = (ImageButton) hasViews.internalFindViewById(R.id._share);
        // Looking up _face again yields the same view as the field above; the handler is attached
        // only if the view exists.
        View view_face = hasViews.internalFindViewById(R.id._face);
        if (view_face != null) {
            view_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // EduInfoFragment_.this names the fragment, because plain this inside the
                    // listener is the listener.
                    EduInfoFragment_.this._face();
                }
            });
        }
        // The share button follows the same pattern: attached only if present, and calling _share
        // on each click.
        View view_share = hasViews.internalFindViewById(R.id._share);
        if (view_share != null) {
            view_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EduInfoFragment_.this._share();
                }
            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EduInfoFragment_.FragmentBuilder_, EduInfoFragment>
    {

        @Override
        public EduInfoFragment build() {
            // The builder's arguments are set on the new subclass instance, which keeps the view
            // binding.
            EduInfoFragment_ fragment_ = new EduInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
