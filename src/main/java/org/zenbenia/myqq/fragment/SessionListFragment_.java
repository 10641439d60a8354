/*
 * Subclass that wires the fragment's collaborators before the base onCreate runs. onCreate calls
 * init_, which fetches the adapter, auth and api singletons for the hosting activity and then
 * calls onAfterInject, and only after that the superclass onCreate. The nested builder creates
 * this subclass and passes on the arguments it collected.
 */
package org.zenbenia.myqq.fragment;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;
import org.zenbenia.myqq.Auth_;
import org.zenbenia.myqq.MyQQApi_;
import org.zenbenia.myqq.adapter.JavaListAdapterWrapper_;

public final class SessionListFragment_
    extends SessionListFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes first, so onAfterInject and the base onCreate both see the injected
        // fields already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    public static SessionListFragment_.FragmentBuilder_ builder() {
        return new SessionListFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        this.adapter = JavaListAdapterWrapper_.getInstance_(getActivity());
        this.auth = Auth_.getInstance_(getActivity());
        this.api = MyQQApi_.getInstance_(getActivity());
        onAfterInject();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SessionListFragment_.FragmentBuilder_, SessionListFragment>
    {

        @Override
        public SessionListFragment build() {
            SessionListFragment_ fragment_ = new SessionListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
