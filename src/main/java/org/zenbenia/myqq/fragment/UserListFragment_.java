/*
 * Subclass that restores the users argument and injects the adapter before the base onCreate.
 * onCreate calls init_, which first reads users from the arguments bundle, then fetches the
 * adapter and calls onAfterInject, so the list is bound with the argument already in place. The
 * nested builder stores users under USERS_ARG and hands that bundle to a new instance.
 */
package org.zenbenia.myqq.fragment;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;
import org.zenbenia.myqq.adapter.JavaListAdapterWrapper_;
import org.zenbenia.myqq.model.User;

public final class UserListFragment_
    extends UserListFragment
{

    /**
     * Bundle key shared by the builder's users method and injectFragmentArguments_, so both sides
     * read and write the same entry.
     */
    public static final String USERS_ARG = "users";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    public static UserListFragment_.FragmentBuilder_ builder() {
        return new UserListFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments are read before onAfterInject, which binds users to the adapter.
        injectFragmentArguments_();
        this.adapter = JavaListAdapterWrapper_.getInstance_(getActivity());
        onAfterInject();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments bundle or no users key, users keeps its current value, which is null
        // for a fresh instance.
        if (args_ != null) {
            if (args_.containsKey(USERS_ARG)) {
                this.users = ((User[]) args_.getSerializable(USERS_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserListFragment_.FragmentBuilder_, UserListFragment>
    {

        @Override
        public UserListFragment build() {
            UserListFragment_ fragment_ = new UserListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public UserListFragment_.FragmentBuilder_ users(User[] users) {
            // Stored as a Serializable; injectFragmentArguments_ casts it back to User[] when the
            // fragment is created.
            args.putSerializable(USERS_ARG, users);
            return this;
        }

    }

}
