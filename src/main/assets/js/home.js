/*
 * The asset pages' shared script. The app calls home.init(base) and home.initimg(imageBase) when a page has
 * loaded, then the page's own function (home.searchNewHouseList(filterJson, buildView), initMap(...), ...).
 * Rows come from the backend base as {"code":"0","data":[...]}; each row carries the keys the android_api
 * bridge reads, and a tap on a row hands the row to android_api.notifyIM_Jump.
 * Later pages: add a home.xxx function that calls home.load(path, params, callback) and a tiny page that
 * includes this script.
 */
var home = {
    base: '',
    imgBase: '',
    path: null,
    params: null,
    callback: null,

    init: function (base) {
        home.base = base;
    },

    initimg: function (imgBase) {
        home.imgBase = imgBase;
    },

    /* GET base + path with the params' non-empty values as the query, then callback(rows, params) */
    get: function (path, params, callback) {
        var query = [];
        for (var k in params) {
            if (params[k] !== null && params[k] !== undefined && params[k] !== '') {
                query.push(encodeURIComponent(k) + '=' + encodeURIComponent(params[k]));
            }
        }
        var xhr = new XMLHttpRequest();
        xhr.open('GET', home.base + path + (query.length ? '?' + query.join('&') : ''));
        xhr.onload = function () {
            var result = JSON.parse(xhr.responseText);
            if (result.code === '0') {
                callback(result.data || [], params);
            } else {
                android_api.resultErrorCode(result.code);
            }
        };
        xhr.send();
    },

    /* the first page of a list; home.more() fetches the next one */
    load: function (path, params, callback) {
        home.path = path;
        home.params = typeof params === 'string' ? JSON.parse(params) : params;
        home.callback = callback;
        home.get(path, home.params, callback);
    },

    more: function () {
        home.params.offset = String(Number(home.params.offset || 1) + 1);
        home.get(home.path, home.params, home.callback);
    },

    searchNewHouseList: function (filterJson, callback) {
        home.load('/houses/new', filterJson, callback);
    },

    searchOldHouseList: function (filterJson, callback) {
        home.load('/houses/used', filterJson, callback);
    },

    searchRentalHouseList: function (filterJson, callback) {
        home.load('/houses/leased', filterJson, callback);
    }
};

/* one line of the house under its title */
home.describe = function (row) {
    var price = row.category === 'new' ? row.averagePrice + '元/平米'
        : row.category === 'used' ? row.amounts + '万' : row.amounts + '元/月';
    return [price, row.room + '室', row.area + '平米', row.address].join('  ');
};

home.row = function (row) {
    var item = document.createElement('div');
    item.className = 'row';
    item.innerHTML = '<b></b><p></p>';
    item.firstChild.textContent = row.title;
    item.lastChild.textContent = home.describe(row);
    item.onclick = function () {
        android_api.notifyIM_Jump(JSON.stringify(row));
    };
    return item;
};

/* the callback the app names: lists the rows, replacing the list on the first page */
function buildView(rows, params) {
    var list = document.getElementById('list');
    var first = !params || (Number(params.offset || 1) <= 1 && !Number(params.startIndex));
    if (first) {
        list.innerHTML = '';
    }
    var more = document.getElementById('more');
    if (more) {
        more.parentNode.removeChild(more);
    }
    for (var i = 0; i < rows.length; i++) {
        list.appendChild(home.row(rows[i]));
    }
    if (first && rows.length === 0) {
        list.innerHTML = '<p class="empty">没有找到符合条件的房源</p>';
    } else if (params && params.limit && rows.length === Number(params.limit)) {
        more = document.createElement('p');
        more.id = 'more';
        more.className = 'empty';
        more.textContent = '查看更多';
        more.onclick = home.more;
        list.appendChild(more);
    }
}

var house = {
    buildView: buildView
};

/* map pages: the houses of the city as markers placed by their coordinates around the city's centre */
function initMap(longitude, latitude, base, paramsJson) {
    home.base = base;
    home.get('/houses/map', JSON.parse(paramsJson), function (rows) {
        android_api.displayBuildingCount(String(rows.length));
        var map = document.getElementById('map');
        map.innerHTML = '';
        for (var i = 0; i < rows.length; i++) {
            var marker = home.row(rows[i]);
            marker.className = 'marker';
            marker.lastChild.textContent = '';
            marker.style.left = (50 + (rows[i].longitude - longitude) * 200) + '%';
            marker.style.top = (50 - (rows[i].latitude - latitude) * 200) + '%';
            map.appendChild(marker);
        }
    });
}

document.write('<style>'
    + 'body{margin:0;font-family:sans-serif;color:#333}'
    + '.row{padding:12px;border-bottom:1px solid #eee}.row b{font-size:16px}.row p{margin:4px 0 0;color:#999}'
    + '.empty{padding:24px;text-align:center;color:#999}'
    + '#map{position:relative;height:100vh;background:#e8f0e0;overflow:hidden}'
    + '.marker{position:absolute;padding:4px 8px;background:#F08300;color:#fff;border-radius:4px;white-space:nowrap}'
    + '</style>');

/* the search screen (SearchActivity) hands its key URL-encoded already: it goes into the query as the app encoded it */
home.get = (function (get) {
    return function (path, params, callback) {
        if (params && params.key) {
            var own = {};
            for (var k in params) {
                own[k] = params[k];
            }
            own.key = decodeURIComponent(params.key.replace(/\+/g, ' '));
            return get(path, own, function (rows) {
                callback(rows, params);
            });
        }
        return get(path, params, callback);
    };
})(home.get);

/* the search page: the last searches, and the browsed houses (Building_Id_Key of houseType) looked up among the houses
   of that type and listed by the callback; a tap on one hands its row to android_api.notifyIM_Jump, a rental's
   housingId as the number SearchHistoryInJavaScript reads */
home.searchPage = function (searchJson, callback) {
    var data = JSON.parse(searchJson);
    var history = document.getElementById('history');
    var texts = data.Search_History || [];
    for (var i = 0; i < texts.length; i++) {
        var item = document.createElement('p');
        item.className = 'row';
        item.textContent = texts[i].text;
        history.appendChild(item);
    }
    var browsed = data.Browse_History || [];
    if (browsed.length === 0) {
        return;
    }
    home.get('/houses/' + browsed[0].houseType, {}, function (houses) {
        var rows = [];
        for (var i = 0; i < browsed.length; i++) {
            for (var j = 0; j < houses.length; j++) {
                var h = houses[j];
                if (h.housingId === browsed[i].Building_Id_Key
                        || (h.buildingId === browsed[i].Building_Id_Key && !h.apartmentId)) {
                    if (h.category === 'leased') {
                        h.housingId = Number(h.housingId);
                    }
                    rows.push(h);
                    break;
                }
            }
        }
        callback(rows);
    });
};

/* my orders (my_order.html, my_order_list.html, my_order_rental_list.html): the user's bookings of the type
   ({"userID","type":"new|used|leased","count","startIndex"}), each row the booked house with the order's
   "type":"Check_Detail" and its transaction id; a tap hands the row to the bridge; "查看更多" lists the next count
   orders */
home.searchmyOrder = function (params, callback) {
    home.myOrder(typeof params === 'string' ? JSON.parse(params) : params, callback);
};

home.searchmyOrderList = home.searchmyOrder;

home.searchmyOrderRentalList = home.searchmyOrder;

home.myOrder = function (params, callback) {
    home.get('/orders', params, function (rows) {
        callback(rows, params);
        home.pageMore(rows, params, function (next) {
            home.myOrder(next, callback);
        });
    });
};

/* an order's detail ({"transactionId"}): its houses as rows (a tap opens the house or apartment), then its golden
   housekeeper, whose tap asks the bridge to call ({tel, name}) */
home.searchmyOrderDetail = function (params, callback) {
    home.load('/orders/detail', params, function (order, p) {
        callback(order.houses, p);
        var keeper = home.row({title: '金管家 ' + order.housekeeper.name});
        keeper.lastChild.textContent = order.housekeeper.tel + '  拨打电话';
        keeper.onclick = function () {
            android_api.notifyIM_Call(JSON.stringify(order.housekeeper));
        };
        document.getElementById('list').appendChild(keeper);
    });
};

home.searchmyOrderDetailList = home.searchmyOrderDetail;

home.searchmyOrderDetailRentalList = home.searchmyOrderDetail;

/* ---- the house detail's pages: a building's news with its likes, the houses like one house ---- */

/* new_dynamic.html: the building's news; a tap on a news' likes hands {type:"dianzan", dynamicId, userid, username}
   (who likes it now, comma lists) to the bridge, which likes or cancels and answers with delePraiseName */
home.searchIndexDynamic = function (paramsJson, callback) {
    home.load('/new-houses/project-dynamic', paramsJson, function (rows) {
        var list = document.getElementById('list');
        list.innerHTML = rows.length ? '' : '<p class="empty">暂无楼盘动态</p>';
        for (var i = 0; i < rows.length; i++) {
            list.appendChild(home.dynamic(rows[i]));
        }
    });
};

home.dynamic = function (row) {
    var item = document.createElement('div');
    item.className = 'row';
    item.id = 'dynamic-' + row.dynamicId;
    item.innerHTML = '<b></b><p></p><p class="praise"></p>';
    item.children[0].textContent = row.title;
    item.children[1].textContent = row.time + '  ' + row.content;
    home.praise(item, row.username, row.userid);
    item.children[2].onclick = function () {
        android_api.notifyIM_Jump(JSON.stringify({type: 'dianzan', dynamicId: row.dynamicId,
            userid: item.getAttribute('data-userid'), username: item.getAttribute('data-username')}));
    };
    return item;
};

home.praise = function (item, names, userids) {
    item.setAttribute('data-username', names);
    item.setAttribute('data-userid', userids);
    item.children[2].textContent = '赞 ' + (names ? names.split(',').join('、') : '');
};

/* the app's answer to a like or its cancel: who likes the news now */
function delePraiseName(names, dynamicId, userids, callback) {
    home.praise(document.getElementById('dynamic-' + dynamicId), names, userids);
}

/* the houses of the community ({districtId, startIndex, count}) and those of a price like the house's
   ({housingId, price: percent, startIndex, count}); a tap on one opens its detail */
home.rentalDistrictList = function (paramsJson, callback) {
    home.load('/houses/leased/district', paramsJson, callback);
};

home.rentalAmountsList = function (paramsJson, callback) {
    home.load('/houses/leased/similar-price', paramsJson, callback);
};

home.oldHouseDistrictList = function (paramsJson, callback) {
    home.load('/houses/used/district', paramsJson, callback);
};

home.oldHouseAmountsList = function (paramsJson, callback) {
    home.load('/houses/used/similar-price', paramsJson, callback);
};

/* my published houses (my_release_rent.html, my_release_second_hand.html): the user's houses of the type
   ({buildingType:"leased|used", publisherId, publisherType, startIndex, count}); a tap on a row opens the house (its
   type Building_Project), its actions hand {type: update|downList|upList|delete, housingId, title} to the bridge,
   which asks the page to load again once the backend has done it; "查看更多" lists the next count houses */
home.myReleaseRentList = function (params, callback) {
    home.myRelease(typeof params === 'string' ? JSON.parse(params) : params);
};

home.myReleaseSecondList = home.myReleaseRentList;

home.myRelease = function (params) {
    home.get('/houses/published', params, function (rows) {
        var list = document.getElementById('list');
        var more = document.getElementById('more');
        if (more) {
            more.parentNode.removeChild(more);
        }
        if (Number(params.startIndex) === 0 && rows.length === 0) {
            list.innerHTML = '<p class="empty">还没有发布房源</p>';
        }
        for (var i = 0; i < rows.length; i++) {
            list.appendChild(home.release(rows[i]));
        }
        home.pageMore(rows, params, home.myRelease);
    });
};

/* under a full page of params.count rows, "查看更多": a tap hands load the params of the next count rows */
home.pageMore = function (rows, params, load) {
    if (rows.length === Number(params.count)) {
        var more = document.createElement('p');
        more.id = 'more';
        more.className = 'empty';
        more.textContent = '查看更多';
        more.onclick = function () {
            var next = {};
            for (var k in params) {
                next[k] = params[k];
            }
            next.startIndex = String(Number(params.startIndex) + Number(params.count));
            load(next);
        };
        document.getElementById('list').appendChild(more);
    }
};

home.release = function (row) {
    var item = home.row(row);
    if (!row.listed) {
        item.firstChild.textContent += '（已下架）';
    }
    var actions = document.createElement('p');
    var names = [['update', '编辑'], row.listed ? ['downList', '下架'] : ['upList', '上架'], ['delete', '删除']];
    for (var i = 0; i < names.length; i++) {
        var action = document.createElement('a');
        action.textContent = names[i][1];
        action.style.marginRight = '24px';
        action.style.color = '#F08300';
        action.onclick = (function (type) {
            return function (event) {
                event.stopPropagation();
                android_api.notifyIM_Jump(JSON.stringify({type: type, housingId: row.housingId, title: row.title}));
            };
        })(names[i][0]);
        actions.appendChild(action);
    }
    item.appendChild(actions);
    return item;
};
