/*
 * Carries a user's basic info from a DAO, or the error that replaced it, and passes the sender up
 * to DAOEvent.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.UserBasicInfoModel

class UserInfoEvent : DAOEvent {

    var userInfo: UserBasicInfoModel? = null
        private set

    /**
     * Takes a non-null model, so userInfo is null only after the error constructor.
     */
    constructor(response: UserBasicInfoModel, senderDAO: BaseDAO? = null) : super(senderDAO) {
        this.userInfo = response
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}
