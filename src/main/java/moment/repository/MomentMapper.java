/*
 * Turns each server MomentMachine into the Moment it wraps, for the page pipeline built in
 * MomentPageConsumer. It copies the mention flag and creation time onto the Moment, sets send
 * state 2, and fills in the nickname from the local user table when that user exists.
 */
package moment.repository;

import com.syralia.database.bean.Moment;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.moment.bean.MomentMachine;

import io.reactivex.functions.Function;

class MomentMapper implements Function<MomentMachine, Moment> {
    final MomentPageConsumer pageConsumer;

    MomentMapper(MomentPageConsumer momentPageConsumer) {
        this.pageConsumer = momentPageConsumer;
    }

    @Override
    public Moment apply(MomentMachine momentMachine) throws Exception {
        Moment mMoment = momentMachine.getMoment();
        mMoment.setMentionedMe(momentMachine.isMentionedMe());
        mMoment.setCreated(momentMachine.getCreated());
        mMoment.setSendState(2);
        User user = DatabaseManager.userDao().findUser(mMoment.getUserId());
        if (user != null) {
            mMoment.setUserNickname(user.getName());
        }
        return mMoment;
    }
}
