package cr.legend.renascenca.ui.main.base

import cr.legend.base.framework.BaseView
import cr.legend.renascenca.dao.models.CategoryModel

/**
 * Contract between a list split by categories and its presenter
 */
interface BaseCollapsibleListContract {

    interface View : BaseView {
        /**
         * Called when **categories** are ready
         */
        fun setCategories(categories: List<CategoryModel>?, defaultPosition: Int = 0)
    }

    interface Presenter {
        /**
         * Fetches the [CategoryModel] list
         */
        fun getCategories()

        /**
         * Returns the name of a given [CategoryModel]'s position
         */
        fun getCategoryNameAtPosition(position: Int): String?

        /**
         * Returns the icon of a given [CategoryModel]'s position
         */
        fun getCategoryIconAtPosition(position: Int): String?
    }

}
