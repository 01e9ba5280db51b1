/*
 * Pairs a deserialized payload of type T with its paging details; both start null.
 */
package cr.legend.renascenca.base

class BaseResponsePagination<T> {
    var data: T? = null
    var paging: Pagination? = null
}
