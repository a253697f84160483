/*
 * Holds a reply whose data carries one page of product results plus the paging state around it.
 * Each class keeps private fields behind plain getters and setters that store and return values
 * unchanged, with no checks, copies or derived values. The path runs from Message_Touzi to
 * DataEntity to ProductListEntity, which holds a PageIndexEntity and a list of ResultEntity rows.
 * All nested classes are inner, not static, so each instance must be made through an instance of
 * its enclosing class, for example productList.new ResultEntity().
 */
package Bean;

import java.util.List;

public class Message_Touzi {

    private String errcode;
    /**
     * Null until setData is called.
     */
    private DataEntity data;
    private String errmsg;

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Returns whatever was last set, or null if nothing was.
     */
    public String getErrcode() {
        return errcode;
    }

    public DataEntity getData() {
        return data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    /**
     * Inner class, so building it needs a Message_Touzi instance, as in reply.new DataEntity().
     */
    public class DataEntity {

        /**
         * Null until setProductList runs.
         */
        private ProductListEntity productList;

        public void setProductList(ProductListEntity productList) {
            this.productList = productList;
        }

        public ProductListEntity getProductList() {
            return productList;
        }

        /**
         * Paging state for one page of results; all values are stored as given and none is worked
         * out from the others.
         */
        public class ProductListEntity {
            /**
             * Int fields default to 0 and boolean fields to false when never set, so an absent
             * value cannot be told apart from a real 0 or false.
             */
            private int pageSize;
            private int pageNo;
            /**
             * Object field, so it stays null when absent, unlike the int fields around it.
             */
            private PageIndexEntity pageIndex;
            private int totalCount;
            private int totalPages;
            private boolean orderBySetted;
            private int nextPage;
            /**
             * order and orderBy are separate Strings, and orderBySetted is a stored flag, not
             * computed from them.
             */
            private String order;
            private boolean hasPre;
            private int prePage;
            private String orderBy;
            private boolean hasNext;
            /**
             * Kept as given; nothing here ties first to pageNo or pageSize.
             */
            private int first;
            private boolean autoCount;

            /**
             * Rows of the current page, null until setResult runs.
             */
            private List<ResultEntity> result;

            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            public void setPageIndex(PageIndexEntity pageIndex) {
                this.pageIndex = pageIndex;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            public void setTotalPages(int totalPages) {
                this.totalPages = totalPages;
            }

            public void setOrderBySetted(boolean orderBySetted) {
                this.orderBySetted = orderBySetted;
            }

            public void setNextPage(int nextPage) {
                this.nextPage = nextPage;
            }

            public void setOrder(String order) {
                this.order = order;
            }

            public void setHasPre(boolean hasPre) {
                this.hasPre = hasPre;
            }

            public void setPrePage(int prePage) {
                this.prePage = prePage;
            }

            public void setOrderBy(String orderBy) {
                this.orderBy = orderBy;
            }

            public void setHasNext(boolean hasNext) {
                this.hasNext = hasNext;
            }

            public void setFirst(int first) {
                this.first = first;
            }

            public void setAutoCount(boolean autoCount) {
                this.autoCount = autoCount;
            }

            /**
             * Stores the caller's list itself, so later changes to that list show through
             * getResult.
             */
            public void setResult(List<ResultEntity> result) {
                this.result = result;
            }

            public int getPageSize() {
                return pageSize;
            }

            public int getPageNo() {
                return pageNo;
            }

            public PageIndexEntity getPageIndex() {
                return pageIndex;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public int getTotalPages() {
                return totalPages;
            }

            /**
             * Boolean getters use the is prefix, so tools following the JavaBeans naming rule see
             * properties named orderBySetted, hasPre, hasNext and autoCount.
             */
            public boolean isOrderBySetted() {
                return orderBySetted;
            }

            public int getNextPage() {
                return nextPage;
            }

            public String getOrder() {
                return order;
            }

            public boolean isHasPre() {
                return hasPre;
            }

            public int getPrePage() {
                return prePage;
            }

            public String getOrderBy() {
                return orderBy;
            }

            public boolean isHasNext() {
                return hasNext;
            }

            public int getFirst() {
                return first;
            }

            public boolean isAutoCount() {
                return autoCount;
            }

            /**
             * Returns the stored list itself, not a copy, so a caller that changes it changes this
             * object's data.
             */
            public List<ResultEntity> getResult() {
                return result;
            }

            /**
             * Start and end index pair, stored without any check that startindex is at most
             * endindex.
             */
            public class PageIndexEntity {
                private int startindex;
                private int endindex;

                public void setStartindex(int startindex) {
                    this.startindex = startindex;
                }

                public void setEndindex(int endindex) {
                    this.endindex = endindex;
                }

                public int getStartindex() {
                    return startindex;
                }

                public int getEndindex() {
                    return endindex;
                }
            }

            /**
             * One result row in which every value, including money, rate and date, is a String, so
             * callers parse it before doing arithmetic or comparing dates.
             */
            public class ResultEntity {
                private String bidMoney;
                private String productName;
                private String rate;
                /**
                 * struts and strutsStr are separate fields, and neither setter updates the other.
                 */
                private String struts;
                private String strutsStr;
                private String bidSpeed;
                private String bidDate;

                public void setBidMoney(String bidMoney) {
                    this.bidMoney = bidMoney;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public void setRate(String rate) {
                    this.rate = rate;
                }

                public void setStruts(String struts) {
                    this.struts = struts;
                }

                public void setStrutsStr(String strutsStr) {
                    this.strutsStr = strutsStr;
                }

                public void setBidSpeed(String bidSpeed) {
                    this.bidSpeed = bidSpeed;
                }

                public void setBidDate(String bidDate) {
                    this.bidDate = bidDate;
                }

                public String getBidMoney() {
                    return bidMoney;
                }

                public String getProductName() {
                    return productName;
                }

                public String getRate() {
                    return rate;
                }

                public String getStruts() {
                    return struts;
                }

                public String getStrutsStr() {
                    return strutsStr;
                }

                public String getBidSpeed() {
                    return bidSpeed;
                }

                public String getBidDate() {
                    return bidDate;
                }
            }
        }
    }
}
