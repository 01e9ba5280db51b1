package cr.legend.renascenca.dao.gigya.responses

import com.gigya.socialize.GSResponse

/**
 * Base of the models read from a Gigya response.
 */
open class GigyaBaseModel(response: GSResponse)
