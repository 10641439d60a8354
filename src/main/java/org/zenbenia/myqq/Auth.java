/*
 * Holds the session in one Data object: platform key, school classes, the user, teachers and
 * parents, filled by the setters and searched by the finders. save turns that object into bytes
 * with Java serialization, Base64-encodes them without padding or line wraps, and writes them as
 * one string preference; load decodes them and swaps the object in. The preferences field is
 * injected by Auth_, so save and load need that to have run first.
 */
package org.zenbenia.myqq;

import android.util.Base64;

import java.io.Serializable;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.zenbenia.myqq.constant.enumeration.ScopeTypes;
import org.zenbenia.myqq.constant.enumeration.UserTypes;
import org.zenbenia.myqq.model.SchoolClass;
import org.zenbenia.myqq.model.User;

@EBean(scope = EBean.Scope.Singleton)
public class Auth {

    @Pref
    AuthPreferences_ preferences;

    private Data data = new Data();

    public String getPlatformKey() {
        return data.platformKey;
    }

    public void setPlatformKey(String platformKey) {
        this.data.platformKey = platformKey;
    }

    public User getSelf() {
        return data.self;
    }

    public void setSelf(User self) {
        this.data.self = self;
    }

    public User[] getTeachers() {
        return data.teachers;
    }

    public void setTeachers(User[] teachers) {
        this.data.teachers = teachers;
    }

    public User[] getParents() {
        return data.parents;
    }

    public void setParents(User[] parents) {
        this.data.parents = parents;
    }

    public SchoolClass[] getSchoolClasses() {
        return data.schoolClasses;
    }

    public void setSchoolClasses(SchoolClass[] schoolClasses) {
        this.data.schoolClasses = schoolClasses;
    }

    public void set(String platformKey, SchoolClass[] schoolClasses, User self, User[] teachers, User[] parents) {
        setPlatformKey(platformKey);
        setSchoolClasses(schoolClasses);
        setSelf(self);
        setTeachers(teachers);
        setParents(parents);
    }

    public User findUserById(String id) {
        User findingUser = null;
        // Self comes first, then teachers, then parents, and the first matching id wins;
        // ArrayUtils.addAll treats a null teachers or parents array as empty. Returns null when
        // nothing matches.
        for (User user : ArrayUtils.addAll(ArrayUtils.addAll(new User[]{data.self},
                data.teachers), data.parents)) {
            if (user.getId().equals(id)) {
                findingUser = user;
                break;
            }
        }
        return findingUser;
    }

    public SchoolClass findSchoolClassById(String id) {
        SchoolClass findingClass = null;
        for (SchoolClass schoolClass : data.schoolClasses) {
            if (schoolClass.getId().equals(id)) {
                findingClass = schoolClass;
                break;
            }
        }
        return findingClass;
    }

    public SchoolClass findSchoolClassByTag(String tag) {
        SchoolClass findingClass = null;
        for (SchoolClass schoolClass : data.schoolClasses) {
            // The tag is rebuilt for each class from the current platform key, all user types, the
            // class scope and the class id, so a tag only matches if it was built with the same
            // platform key.
            if (Utils.newTag(data.platformKey, UserTypes.all, ScopeTypes.schoolClass, schoolClass.getId()).equals(tag)) {
                findingClass = schoolClass;
                break;
            }
        }
        return findingClass;
    }

    public void save() {
        // Every object reachable from data must be Serializable, or serialization throws.
        this.preferences.data().put(Base64.encodeToString(SerializationUtils.serialize(data), Base64.NO_PADDING | Base64.NO_WRAP));
    }

    public void save(String platformKey, SchoolClass[] schoolClasses, User self, User[] teachers, User[] parents) {
        set(platformKey, schoolClasses, self, teachers, parents);
        save();
    }

    public void clear() {
        set(null, null, null, null, null);
        save();
    }

    public void load() {
        // With no stored entry, data is left unchanged; the decode flags must match the ones used
        // in save.
        if (this.preferences.data().exists()) {
            data = (Data) SerializationUtils.deserialize(Base64.decode(this.preferences.data().get(), Base64.NO_PADDING | Base64.NO_WRAP));
        }
    }

    private static class Data implements Serializable {

        private String platformKey;
        private SchoolClass[] schoolClasses;
        private User self;
        private User[] teachers;
        private User[] parents;

    }

}
