package com.syralia.messager.work;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.lib_agency.AgencyRoutes;
import com.syralia.lib_agency.work.BaseAgencyWorker;

/**
 * The main module's worker provider, reached by lib_agency's AgencyRouter at "/Main/agency_worker"
 * (startMainTask, startMainTaskDefault, scheduleMainWorker...); the work itself is BaseAgencyWorker's.
 */
@Route(path = AgencyRoutes.MAIN_WORKER_PATH)
public class MainAgencyWorker extends BaseAgencyWorker {
}
