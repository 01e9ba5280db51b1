/*
 * Parcelable category with an optional icon and a selection flag whose JSON key is "selected". Its
 * fields are written and read one by one in the same order.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CategoryModel(
    val id: String,
    val name: String,
    val icon: String?,
    @SerializedName("selected")
    val isSelected: Boolean?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(icon)
        // writeValue keeps a null flag null on the way back, which a plain boolean write could not
        // do.
        parcel.writeValue(isSelected)
    }

    companion object CREATOR : Parcelable.Creator<CategoryModel> {
        override fun createFromParcel(parcel: Parcel): CategoryModel = CategoryModel(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        )

        override fun newArray(size: Int): Array<CategoryModel?> = arrayOfNulls(size)
    }
}
