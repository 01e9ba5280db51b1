package cr.legend.renascenca.utils

import cr.legend.renascenca.dao.models.UserBasicInfoModel

/**
 * The birth date as the forms show it, e.g. "05 - 03 - 1990".
 */
fun UserBasicInfoModel.getDate(): String = DateFormatter.getBirthdate(birthDay, birthMonth, birthYear)
