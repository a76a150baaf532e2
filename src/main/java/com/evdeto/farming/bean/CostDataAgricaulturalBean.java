package com.evdeto.farming.bean;

public class CostDataAgricaulturalBean extends BaseBean {

    /**
     * A single object holding three lists of EvaluationInfo entries, one each for good, medium and
     * poor reviews.
     */
    public CostDataAgriculturalInfo costDataInfos;

    /*"costDataInfos": [
        "praiseArr":[//好评
            {
                "serverPraiseId": , //服务评论id
                "serverPraiseName": "",//服务评论名称
                "serverPraiseImg": "",//服务评论图片
                "serverPraiseCost": ,//服务评论成本
            }
        ],
        "mediumArr":[//中评
            {
                "serverPraiseId": , //服务评论id
                "serverPraiseName": "",//服务评论名称
                "serverPraiseImg": "",//服务评论图片
                "serverPraiseCost": ,//服务评论成本
            }
        ],
        "poorArr":[//差评
            {
                "serverPraiseId": , //服务评论id
                "serverPraiseName": "",//服务评论名称
                "serverPraiseImg": "",//服务评论图片
                "serverPraiseCost": ,//服务评论成本
            }
        ]
    ]*/
}
