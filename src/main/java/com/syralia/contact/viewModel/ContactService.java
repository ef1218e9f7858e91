package com.syralia.contact.viewModel;

import com.syralia.base.bean.response.ResponseAddMembers;
import com.syralia.network.bean.Optional;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface ContactService {

    Observable<Optional<String>> setRoomTop(String roomId, boolean top);

    Observable<Optional<String>> setUserTop(String userId, boolean top);

    Observable<Optional<String>> updateRoomName(String roomId, String name);

    Observable<Optional<String>> updateRemark(String userId, String remark);

    Observable<Optional<String>> setUserBlocked(String userId, boolean blocked);

    Observable<Optional<String>> fetchContactDetail(String userId);

    Observable<Optional<Integer>> removeMembers(String roomId, ArrayList<String> memberIds);

    Observable<Optional<ResponseAddMembers>> inviteMembers(String roomId, ArrayList<String> memberIds);
}
